package com.brametix.javacv.ffmpeg.probe;

/*
"error": {
        "code": -1094995529,
        "string": "Invalid data found when processing input"
    }
 */
public class FFmpegError {
    /**
     * The code is negative as in the example above, and string holds its message.
     */
    public int code;
    public String string;
}
