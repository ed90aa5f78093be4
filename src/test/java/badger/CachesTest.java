/*
 * Tests two caches: a MapCache written gzipped to disk and read back, and a MemCache capped at two
 * entries.
 */
package badger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class CachesTest {

	@Test
	public void mapCacheWritesGzipAndReadsBackFromClasspath() throws Exception {
		// target/test-classes is on the test classpath
		File dir = new File("target/test-classes");
		MapCache cache = new MapCache("mapcache-test.gz", 4, dir.getPath(), false);
		cache.put("a", 1);
		cache.put("b", "x");
		cache.close();
		InputStream in = new FileInputStream(new File(dir, "mapcache-test.gz"));
		// 0x1f 0x8b are the gzip magic bytes, so this checks that close wrote a gzip stream.
		assertEquals(0x1f, in.read());
		assertEquals(0x8b, in.read());
		in.close();
		MapCache read = new MapCache("mapcache-test.gz", 0, null, true);
		assertEquals(1, read.get("a"));
		assertEquals("x", read.get("b"));
		assertNull(read.get("c"));
	}

	@Test
	public void memCacheDropsEldestEntry() {
		MemCache cache = new MemCache(2);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.get("a");
		cache.put("c", 3);
		// Reading "a" does not keep it; the first entry put is the one dropped.
		assertEquals(Arrays.asList("b", "c"), Arrays.asList(cache.keySet().toArray()));
	}
}
