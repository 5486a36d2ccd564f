/*
 * Accepts a pathname only when its isFile() reports true, dropping directories from listings.
 */
package ops.ga.io;

import java.io.File;
import java.io.FileFilter;

public class FileOnlyFileFilter implements FileFilter
{

   /*
    * (non-Javadoc)
    * 
    * @see java.io.FileFilter#accept(java.io.File)
    */
   public boolean accept(File pathname) {
      return pathname.isFile();
   }

}
