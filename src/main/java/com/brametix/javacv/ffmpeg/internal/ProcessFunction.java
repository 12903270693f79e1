/*
 * Starts an external process from an argument list and returns its handle.
 */
package com.brametix.javacv.ffmpeg.internal;

import java.io.IOException;
import java.util.List;

public interface ProcessFunction {
    public Process run(List<String> args) throws IOException;
}
