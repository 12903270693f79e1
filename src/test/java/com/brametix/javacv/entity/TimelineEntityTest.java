/*
 * Checks TimelineEntity's time strings, display name, order and equality, on entities that set
 * little more than a file path and a time.
 */
package com.brametix.javacv.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.model.type.MediaType;

import org.junit.jupiter.api.Test;

class TimelineEntityTest {

	static TimelineEntity entity(String filePath, long timeMs) {
		TimelineEntity entity = new TimelineEntity();
		entity.setFilePath(filePath);
		entity.setTimeMs(timeMs);
		return entity;
	}

	@Test
	void timeAndDurationStrings() {
		TimelineEntity entity = entity("D:\\a.mp4", 1000);
		// From 1000 ms to 3724000 ms is 3723000 ms: 3723 s, that is 1:02:03, or 62 whole minutes
		// and 3 seconds.
		entity.setTimeMsEnd(3724000);
		assertEquals("00:00:01", entity.getTimeStr());
		assertEquals("01:02:04", entity.getTimeEndStr());
		assertEquals("01:02:03", entity.getDurationStr());
		assertEquals("62:03", entity.getDurationMinStr());
		assertEquals(62, entity.getDurationMin());
		assertEquals(3723, entity.getDurationSec());

		// With no time set, 1500 frames at 25 fps make 60 s, so the time string is expected to
		// come from fps and frame.
		TimelineEntity framed = new TimelineEntity();
		framed.setFps(25);
		framed.setThumbFrame(1500);
		assertEquals("00:01:00", framed.getTimeStr());
		assertEquals("00:00:00", framed.getDurationStr());
	}

	@Test
	void displayNameShowsThePartNoOfAdultMedia() {
		TimelineEntity entity = entity("D:\\[Down]\\abp123 Some Title.mp4", 61000);
		assertEquals("[00:01:01] abp123 Some Title", entity.getDisplayName());
		entity.setMediaType(MediaType.Adult.name());
		assertEquals("[00:01:01] ABP-123", entity.getDisplayName());
		// No part number here: "x" is one letter, under the two that PartNoManager's pattern
		// needs, and "Title 2024" has a space, so the base name is expected.
		entity.setFilePath("D:\\[Down]\\x264 Title 2024.mp4");
		assertEquals("[00:01:01] x264 Title 2024", entity.getDisplayName());
		entity.setLabel("a*b");
		assertEquals("[00:01:01] a b", entity.getDisplayName());
	}

	@Test
	void orderAndEquality() {
		TimelineEntity a1 = entity("a.mp4", 1000);
		TimelineEntity a2 = entity("a.mp4", 2000);
		TimelineEntity b1 = entity("b.mp4", 1000);
		assertTrue(a1.compareTo(a2) < 0);
		assertTrue(a2.compareTo(b1) < 0);
		assertEquals(0, a1.compareTo(entity("a.mp4", 1000)));

		a1.setMediaId("m1");
		// A different path and time but the same media id is expected to be equal, with the same
		// hash code.
		TimelineEntity same = entity("other.mp4", 1000);
		same.setMediaId("m1");
		assertEquals(a1, same);
		assertEquals(a1.hashCode(), same.hashCode());
		assertNotEquals(a1, a2);
	}
}
