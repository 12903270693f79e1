package com.brametix.javacv.ffmpeg;

import com.brametix.config.AppDirConfig;
import com.brametix.javacv.ffmpeg.internal.FFmpeg;
import com.brametix.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.bramp.ffmpeg.FFmpegExecutor;
import net.bramp.ffmpeg.FFprobe;
import net.bramp.ffmpeg.builder.FFmpegBuilder;
import net.bramp.ffmpeg.job.FFmpegJob;
import net.bramp.ffmpeg.probe.FFmpegFormat;
import net.bramp.ffmpeg.probe.FFmpegProbeResult;
import net.bramp.ffmpeg.progress.Progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers to run ffmpeg jobs, probe durations and write concat list files.
 */
public class FFmpegOp {

    protected static final Logger logger = LoggerFactory.getLogger(FFmpegOp.class);

    /** 
     * Method Name : run 
     * @param builder
     * @param monitor
     * @param durationSec ffmpeg은 duration 이 ms가 아닌 ns단위 임으로 durationSec은 초단위값을 넣어 주면 됨.
     * @return
     * @throws IOException
     * Method 설명 : ffmpeg 실행
     */
    public static FFmpegJob.State run(FFmpegBuilder builder, IProgressMonitor monitor, double durationSec) throws IOException {

        // A null monitor is replaced so the progress calls below need no null checks.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        // 100 units of work, so one unit equals one percent of ffmpeg progress.
        SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
        subMonitor.setWorkRemaining(100);

        FFmpeg ffmpeg = FFMpegInstance.getFFMpeg();
        FFmpegExecutor executor = new FFmpegExecutor(ffmpeg);

        try {
            FFmpegJob job = executor.createJob(builder, new SWTProgressListener(monitor) {
                // Seconds to nanoseconds to match out_time_ns, e.g. 90 s becomes 90,000,000,000
                // ns.
                final double duration_ns = durationSec * TimeUnit.SECONDS.toNanos(1);
                int gap = 0;

                @Override
                public void progress(Progress progress, IProgressMonitor monitor) {

                    /** cancel 시 현재 프로세스 종료 */
                    if (monitor.isCanceled()) {
                        // Cancel is only checked when a progress report arrives. The running
                        // ffmpeg process is then destroyed.
                        Process p = ffmpeg.getCurrentProcess();
                        System.out.println("p : " + p);
                        if ((p != null) && (p.isAlive())) {
                            p.destroy();
                        }
                    }

                    /** 현재 ffmpeg progress 진행률 % */
                    double percentage = progress.out_time_ns / duration_ns * 100;

                    // The monitor adds up work, so only the gain since the last report is passed,
                    // e.g. 37% after 30% adds 7. gap then holds the last whole percent.
                    int worked = (int) percentage - gap;
                    if (worked > 0) {
                        monitor.worked(worked);
                    }
                    gap = (int) percentage;

                    if (progress.status == Progress.Status.END) {
                        
                    }
                }
            });

            job.run();

            subMonitor.done();

            FFmpegJob.State state = job.getState();
            return state;
            
        } catch (RuntimeException re) {
            // A runtime failure of the job is returned as FAILED instead of thrown. IOException
            // from getFFMpeg still propagates.
            re.printStackTrace();
            return FFmpegJob.State.FAILED;
        }
    }

    /** 
     * Method Name : getDuration 
     * @param inputFilePath
     * @return
     * @throws IOException
     * Method 설명 : 지정된 파일의 재생시간 추출(초 단위)
     */
    public static double getDuration(String inputFilePath) throws IOException {

        // An empty path, a missing file or a probe failure all return 0, so 0 means the duration
        // is unknown.
        if (Utils.isEmpty(inputFilePath)) {
            return 0;
        }
        File file = new File(inputFilePath);

        if (!file.exists()) {
            return 0;
        }

        FFprobe ffprobe = FFMpegInstance.getFFprobe();

        try {
            FFmpegProbeResult inProbeResult = ffprobe.probe(inputFilePath);
            FFmpegFormat inFormat = inProbeResult.getFormat();
            return inFormat.duration;
            
        } catch (Exception e) {
            logger.error("probeResult.getFormat() error : " + inputFilePath);
            return 0d;
        }
    }

    /**
     * Ffpmeg concat merge input file 
     * 
     * 	-f concat -i ffmpeg_media_concat_file lists_file.txt
     * 	-c:v copy -c:a copy ffpmeg_output.mkv
     * 
     * @param filePathList
     * @return File
     * -------
     * file '/path/to/file1'
     * file '/path/to/file2'
     * file '/path/to/file3'
     * -------
     * @throws IOException
     */
    public static File createMergeInputTextFile(List<String> filePathList) throws IOException{
        
        // The list is always written to merge.txt in the temp directory, replacing earlier
        // content. merge_1.txt is used only when merge.txt is not writable.
        String tempDir = AppDirConfig.getInstance().getTempDirPath();     
        
        //앱별 temp디렉토리에 merge.txt 파일 생성
        File file  = new File(tempDir, "merge.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        
        if (!file.canWrite()) {
            System.err.println("can not write : " + file.getAbsolutePath());
            file = new File(tempDir, "merge_1.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
        }
        
        // merge.txt 파일 쓰기
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))){                 


            // Backslashes are doubled before quotes are escaped, or the backslashes added for
            // quotes would be doubled too. E.g. it's becomes file 'it'\''s'.
            for (String filePath : filePathList) {
                //파일명의 '\' 문자를 '\\'로 이스케이프.
                filePath = filePath.replace("\\",  "\\\\");
                //파일명의 ' 문자를 '\'' 로 이스케이프.
                filePath = filePath.replace("'", "'\\''");
                
                String line = "file '" + filePath + "'";
                writer.write(line);
                writer.write("\n");
                
                System.out.println( line );
            }                        
        } catch(IOException e){
            // A write failure is printed and passed on, so no partial list is returned.
            e.printStackTrace();
            throw e;
        }
        
        return file;
        
    }

    /**
     * Undoes the quoting of createMergeInputTextFile, e.g. 'it'\''s.mp4' becomes it's.mp4.
     */
    public static String unescapeMergeInputPath(String quotedPath) {
        return quotedPath.replaceAll("^'|'$", "").replace("'\\''", "'").replace("\\\\", "\\");
    }
}
