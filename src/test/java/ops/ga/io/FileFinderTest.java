/*
 * Checks FileFinder on a temporary folder and JarFileFinder on a jar written here. The wildcards *
 * and ? match file names, results on disk come highest version first, and findLatest picks by
 * VersionedComparator, whose order the last test pins down.
 */
package ops.ga.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFinderTest
{
   @Rule
   public TemporaryFolder mTemp = new TemporaryFolder();

   @Test
   public void wildcardFindsFilesSortedAndLatestByVersion() throws Exception
   {
      File dir = mTemp.getRoot();
      File a9 = mTemp.newFile("a-9.jar");
      File a10 = mTemp.newFile("a-10.jar");
      File other = mTemp.newFile("b.txt");
      // A folder matching the pattern, left out of every result below, which shows that only files
      // are found.
      mTemp.newFolder("a-11.jar");
      FileFinder finder = new FileFinder();

      // a-10 comes before a-9 because the names are compared as versions, not as text.
      assertArrayEquals(new File[] { a10, a9 }, finder.find(new File(dir, "a-*.jar")));
      assertArrayEquals(new File[] { a9 }, finder.find(new File(dir, "a-?.jar")));
      assertArrayEquals(new File[] { a10, a9, other }, finder.find(dir));
      assertEquals(a10, finder.findLatest(new File(dir, "a-*.jar")));
      File dev = mTemp.newFile("a-dev.jar");
      // a-dev outranks a-10 because dev sorts after the numbered versions.
      assertEquals(dev, finder.findLatest(new File(dir, "a-*.jar")));
   }

   @Test
   public void jarFinderListsAndOpensEntries() throws Exception
   {
      File jar = new File(mTemp.getRoot(), "lib-1.jar");
      try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
      {
         for (String name : new String[] { "conf/", "conf/app-1.ini", "conf/app-2.ini", "conf/sub/", "conf/sub/x.ini" })
         {
            out.putNextEntry(new JarEntry(name));
            // Each entry's content is its own name, so reading the opened stream tells which entry
            // it was.
            out.write(name.getBytes());
         }
      }
      // the jar itself is found by wildcard on disk
      JarFileFinder finder = new JarFileFinder(new File(mTemp.getRoot(), "lib-*.jar"));

      // Only the direct files of conf come back, in ascending order; the folder entries and
      // sub/x.ini are left out.
      assertEquals(Arrays.asList(new File("conf/app-1.ini"), new File("conf/app-2.ini")),
            Arrays.asList(finder.find(new File("conf"))));
      File latest = finder.findLatest(new File("conf/app-*.ini"));
      assertEquals(new File("conf/app-2.ini"), latest);
      try (InputStream in = finder.open(latest))
      {
         assertEquals("conf/app-2.ini", new String(in.readAllBytes()));
      }
   }

   @Test
   public void versionedOrder()
   {
      String[] names = { "dev", "1.10", "1.2.1", null, "1.9", "1.beta", "1.2", "1.alpha" };
      Arrays.sort(names, new VersionedComparator());
      // null sorts first, words before numbers after 1., the shorter prefix before the longer (1.2
      // before 1.2.1), numbers by value (1.9 before 1.10) and dev last.
      assertArrayEquals(new String[] { null, "1.alpha", "1.beta", "1.2", "1.2.1", "1.9", "1.10", "dev" }, names);
   }
}
