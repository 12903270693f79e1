/*
 * Adapts the ffmpeg wrapper's one-argument progress callback to an abstract two-argument form that
 * also carries the Eclipse monitor chosen once at construction.
 */
package com.brametix.javacv.ffmpeg;

import net.bramp.ffmpeg.progress.Progress;
import net.bramp.ffmpeg.progress.ProgressListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Passes ffmpeg progress to an Eclipse monitor. Subclasses always receive a non-null monitor.
 */
public abstract class SWTProgressListener implements ProgressListener{
	IProgressMonitor monitor;
	
	public SWTProgressListener(IProgressMonitor monitor) {
		// A null monitor becomes a NullProgressMonitor here, so the callbacks need no null checks.
		this.monitor = monitor!=null?monitor:new NullProgressMonitor();
	}
	
	@Override
	public void progress(Progress progress) {
		// Each ffmpeg progress event is handed on unchanged, together with the stored monitor.
		progress(progress, this.monitor);
	}
	
	public abstract void progress(Progress progress, IProgressMonitor monitor);
}
