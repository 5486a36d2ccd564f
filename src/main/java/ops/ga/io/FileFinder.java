/*
 * Resolves a local path to candidate files for the base class: a directory yields its regular
 * files, a plain name yields itself, and wildcards in the last name component are matched within
 * its parent directory.
 */
package ops.ga.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileFinder extends AbstractResourceFinder
{

   public FileFinder()
   {
      super();
   }


   public File[] findUnsorted(File aFile)
   {
      if (aFile.isDirectory())
      {
         return aFile.listFiles(new FileOnlyFileFilter());
      }
      String aName = aFile.getName();
      if (aName.indexOf('*') == -1 && aName.indexOf('?') == -1)
      {
         // The file is returned without checking that it exists; open then fails with an
         // IOException.
         return new File[]{aFile};
      }

      File dir = aFile.getParentFile();
      // A bare pattern such as *.jar searches the working directory.
      if (dir == null)
         dir = new File(".");

      return dir.listFiles(new FileOnlyWildcardFileFilter(aName));
   }


   public InputStream open(File aName) throws IOException
   {
      return new FileInputStream(aName);
   }


   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      return "FileFinder()";
   }
}
