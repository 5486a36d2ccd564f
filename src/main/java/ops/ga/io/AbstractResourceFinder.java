/*
 * Base for resource lookups. Subclasses list the candidates for a name in findUnsorted and open a
 * stream in open, and both final methods here build on findUnsorted. find returns every candidate
 * ordered by File.compareTo. findLatest picks the candidate whose bare name ranks highest under
 * the version comparator.
 */
package ops.ga.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

public abstract class AbstractResourceFinder
{
   /**
    * Results in a natural sorted list
    */
   private Comparator comparator = new VersionedComparator();


   public abstract File[] findUnsorted(File aName);


   public abstract InputStream open(File aName) throws IOException;


   public final File[] find(File aName)
   {
      File[] result = findUnsorted(aName);
      if (result == null)
         return null;

      // Sort results
      boolean finish = false;
      // Bubble sort on the returned array itself: passes repeat until one swaps nothing, so 0 or 1
      // elements finish after a single pass.
      while (!finish)
      {
         finish = true;
         for (int scan = 0; scan < result.length - 1; scan++)
         {
            if (result[scan].compareTo(result[scan + 1]) > 0)
            {
               File buffer = result[scan];
               result[scan] = result[scan + 1];
               result[scan + 1] = buffer;
               finish = false;
            }
         }
      }
      return result;
   }


   /**
    * Findet die letze (neuste) Datei, die dem Namen entspricht.
    */
   public final File findLatest(File aName)
   {
      File[] test = findUnsorted(aName);

      if (test == null)
         return null;
      if (test.length == 0)
         return null;

      File result = test[0];

      // Find last version
      for (int scan = 1; scan < test.length; scan++)
      {
         // Only a strictly greater name replaces the pick, so ties keep the earlier entry;
         // lib-1.10.jar beats lib-1.9.jar because 10 > 9 numerically.
         if (comparator.compare(test[scan].getName(), result.getName()) > 0)
         {
            result = test[scan];
         }
      }
      return result;
   }
}
