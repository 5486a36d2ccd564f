/*
 * Applies FileFinder's lookup rules to the entries of one jar, which is opened once in the
 * constructor and shared by every later call. findUnsorted and listFiles turn entry names into
 * File paths through a File subclass whose isFile and isDirectory come from the entry, so the
 * shared file filters work unchanged. open turns such a path back into an entry name.
 */
package ops.ga.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarFileFinder extends AbstractResourceFinder
{
   private JarFile mFile;


   public JarFileFinder(String aName) throws IOException
   {
      this(new File(aName));
   }


   public JarFileFinder(File aFile) throws IOException
   {
      FileFinder ff = new FileFinder();

      // Wildcards or a directory resolve to the newest-named matching file; a plain name comes
      // back unchecked, and JarFile then reports a missing file itself.
      File tFile = ff.findLatest(aFile);

      if (tFile == null)
         throw new IOException("File Not Found:" + aFile);

      mFile = new JarFile(tFile);
   }


   public JarFileFinder(JarFile aFile)
   {
      mFile = aFile;
   }


   public File[] findUnsorted(File aFile)
   {
      // Jar entry names use '/', and directory entries carry a trailing '/', appended for the lookup.
      ZipEntry file = mFile.getEntry(aFile.getPath().replace(File.separatorChar, '/') + '/');
      if (file != null && file.isDirectory())
      {
         // aFile's own path is the directory to list, compared against each entry's parent.
         return listFiles(aFile, new FileOnlyFileFilter());
      }
      String aName = aFile.getName();
      if (aName.indexOf('*') == -1 && aName.indexOf('?') == -1)
      {
         return new File[]{aFile};
      }

      File dir = aFile.getParentFile();
      if (dir == null)
         dir = new File(".");

      return listFiles(dir, new FileOnlyWildcardFileFilter(aName));
   }


   private File[] listFiles(File dir, FileFilter filter)
   {
      ArrayList list = new ArrayList();

      // Every entry is walked on each call; directories are skipped, and only entries whose parent
      // equals dir exactly are kept, so deeper subdirectories are excluded.
      for (Enumeration e = mFile.entries(); e.hasMoreElements();)
      {
         ZipEntry ze = (ZipEntry) e.nextElement();
         if (ze.isDirectory())
            continue;

         File file = new ZipFile(ze);

         File base = file.getParentFile();
         // Top-level entries get "." so they match the dir chosen for bare patterns.
         if (base == null)
            base = new File(".");

         if (base.equals(dir) && filter.accept(file))
         {
            list.add(file);
         }
      }
      return (File[]) list.toArray(new File[list.size()]);
   }


   public InputStream open(File aFile) throws IOException
   {
      // The path must match the entry name exactly, with '/' as the separator.
      ZipEntry file = mFile.getEntry(aFile.getPath().replace(File.separatorChar, '/'));

      if (file == null)
         throw new IOException("File Not Found");

      return mFile.getInputStream(file);
   }


   /**
    * Within this file, ZipFile means this class, not java.util.zip.ZipFile.
    */
   private static class ZipFile extends File
   {
      private ZipEntry mEntry;


      public ZipFile(ZipEntry aEntry)
      {
         super(aEntry.getName());
         mEntry = aEntry;
      }


      /**
       * @see java.io.File#isFile()
       */
      public boolean isFile()
      {
         return !mEntry.isDirectory();
      }


      /**
       * @see java.io.File#isDirectory()
       */
      public boolean isDirectory()
      {
         return mEntry.isDirectory();
      }
   }


   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      return "JarFileFinder(" + mFile + ")";
   }
}
