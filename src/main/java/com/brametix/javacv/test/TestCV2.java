/*
 * Single-threaded timing run that builds the same path list but processes only its first entry. It
 * requests two 224x224 thumbnails with face detection off, then prints the elapsed milliseconds
 * and the JVM's total heap.
 */
package com.brametix.javacv.test;

import com.brametix.javacv.operator.FaceGenderOperator;
import com.brametix.javacv.type.FaceDetectType;
import com.brametix.util.benchmark.BenchmarkTimer;

import java.util.LinkedList;
import java.util.List;

public class TestCV2 {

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


        FaceGenderOperator op = new FaceGenderOperator();
        BenchmarkTimer bm = new BenchmarkTimer();
        bm.start();

        // The returned list is discarded, because only the elapsed time is wanted.
        op.getThumbImage(FaceDetectType.None, pathList.get(0), 2, 224, 224);

        bm.stop();
        System.out.println(bm.getMilliseconds() + "ms");



        // totalMemory reports the heap currently reserved by the JVM, including free space, not
        // the memory actually in use.
        long mem = Runtime.getRuntime().totalMemory();
        System.out.println(mem);
    }
}
