/*
 * Matches bare file names against a wildcard where * stands for any run of characters and ? for
 * exactly one, and rejects anything that is not a regular file.
 */
package ops.ga.io;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class FileOnlyWildcardFileFilter implements FileFilter
{
   private Pattern mPattern;

   public FileOnlyWildcardFileFilter(String aWildcard)
   {
      super();

      // The name is quoted first, before "*" and "?" are turned into regex, so "a*.jar" becomes
      // "^\Qa\E(.*)\Q.jar\E$".
      aWildcard = Pattern.quote(aWildcard);
      aWildcard = replace(aWildcard, "*", "\\E(.*)\\Q");
      aWildcard = replace(aWildcard, "?", "\\E.\\Q");
      mPattern = Pattern.compile("^" + aWildcard + "$");
   }


   /**
    * Ersetzt alle instanzen von find mit replace.
    */
   private String replace(String src, String find, String replace)
   {
      StringBuffer result = new StringBuffer();
      // This is the last index where find can still start; for the one-character finds used here
      // it equals src.length(), so the tail copy below does nothing.
      int scanto = src.length() - find.length() + 1;
      int scan = 0;
      while (scan < scanto)
      {
         if (src.regionMatches(scan, find, 0, find.length()))
         {
            result.append(replace);
            // Skipping past the match keeps replacements from overlapping.
            scan += find.length();
         }
         else
         {
            result.append(src.charAt(scan++));
         }
      }
      if (scan < src.length())
      {
         result.append(src.substring(scan));
      }

      return result.toString();
   }


   public boolean accept(File pathname)
   {
      // Only the name is matched, not the parent path.
      return pathname.isFile() && mPattern.matcher(pathname.getName()).matches();
   }
}
