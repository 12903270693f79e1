/*
 * Times thumbnail extraction across a fixed list of video files on a pool of four threads. Each
 * file becomes one task that asks a single FaceGenderOperator, shared by all tasks, for one
 * 224x224 thumbnail with face detection off. Each task prints the first result and its own elapsed
 * milliseconds.
 */
package com.brametix.javacv.test;

import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.operator.FaceGenderOperator;
import com.brametix.javacv.type.FaceDetectType;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.brametix.util.thread.ThreadUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TestCV {

    public static void main(String[] args) {

        List<String> pathList = new LinkedList<>();

        pathList.add("E:\\[Movie]\\[중국영화]\\007 북경특급 2.Forbidden.City.Cop.1996.BluRay.1080p.x265.10bit.2Audio.MNHD-PAGEHD.mkv");
        pathList.add("E:\\[Movie]\\[중국영화]\\007 북경특급.From.Beijing.with.Love.1994.BluRay.1080p.x265.10bit.2Audio.MNHD-PAGEHD.mkv");

        pathList.add("E:\\[Movie]\\[중국영화]\\Chang.Jiang.Qi.Hao.2008.1080p.BluRay.x265.10bit.DTS.3Audio-10017@BBQDDQ.COM.mkv");
        pathList.add("E:\\[Movie]\\[중국영화]\\Kung.Fu.Hustle.2004.BluRay.1080p.x265.10bit.2Audio.MNHD-PAGEHD.mkv");
        pathList.add("E:\\[Movie]\\[중국영화]\\구품지마관.Hail.the.Judge.1994.mkv");

        pathList.add("E:\\[Movie]\\[중국영화]\\귀경출사.Look.Out.Officer.1990.BluRay.1080p.x265.10bit.2Audio.MNHD-PAGEHD.mkv");

        pathList.add("E:\\[Movie]\\[중국영화]\\심사관.Justice.My.Foot.1992.mkv");
        pathList.add("E:\\[Movie]\\[중국영화]\\유아독존.An.Eye.For.An.Eye.1990.HKG.BluRay.1080p.HEVC.10bit.2Audio.MiniFHD-NewHD.mkv");

        int threadCount = 4;
        ExecutorService executor = ThreadUtil.createThreadExecutor(threadCount);
        
        FaceGenderOperator op = new FaceGenderOperator();

        long total = 0;
        for (String filePath: pathList ) {
            // The loop variable is effectively final, so each lambda captures its own path, and
            // tasks may print in any order.
            executor.execute(()-> {
                BenchmarkTimer bm = new BenchmarkTimer();
                bm.start();

                List<TimelineEntity> list = op.getThumbImage(FaceDetectType.None, filePath, 1, 224, 224);
                // An empty list means nothing was extracted, so only the timing line is printed
                // for that file.
                if(!list.isEmpty()) {
                    System.out.println(list.get(0).toString());
                }

                bm.stop();
                System.out.println(bm.getMilliseconds() + "ms");
            });
        }

        // This line runs right after the tasks are submitted, usually before most of them have
        // finished.
        System.out.println("total : " + total);
        // shutdown stops new submissions but lets queued tasks run to completion; main returns
        // without waiting for them.
        executor.shutdown();
    }
}
