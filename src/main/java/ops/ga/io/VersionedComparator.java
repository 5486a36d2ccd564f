/*
 * Orders strings as version sequences: each is split at '.', '-' and '_', with the delimiters kept
 * as tokens, and tokens are compared in pairs. Numeric tokens compare by value, "dev" ranks above
 * every number, and other text ranks below every number and is compared with String.compareTo. A
 * sequence that runs out first ranks lower, so 1.0 < 1.0.1.
 */
package ops.ga.io;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Vergleicht Strings nach Versionsnummern aus.
 */
public class VersionedComparator implements Comparator
{

   /*
    * (non-Javadoc)
    * 
    * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
    */
   public int compare(Object o1, Object o2)
   {
      // Null-Wert = -unendlich
      if (o1 == null && o2 == null)
         return 0;
      if (o1 == null)
         return -1;
      if (o2 == null)
         return 1;

      StringTokenizer t1 = new StringTokenizer(o1.toString(), ".-_", true);
      StringTokenizer t2 = new StringTokenizer(o2.toString(), ".-_", true);

      while (true)
      {
         boolean h1 = t1.hasMoreTokens();
         boolean h2 = t2.hasMoreTokens();

         if (!h1 && !h2)
            return 0;
         if (!h1 && h2)
            return -1;
         if (h1 && !h2)
            return 1;

         String c1 = t1.nextToken();
         String c2 = t2.nextToken();

         int i1 = getVersionID(c1);
         int i2 = getVersionID(c2);

         if (i1 < i2)
         {
            return -1;
         }
         else if (i1 > i2)
         {
            return 1;
         }
         else if (i1 == -1)
         {
            // Reached only when both tokens are non-numeric; two equal numbers fall through to the
            // next pair.
            int diff = c1.compareTo(c2);
            if (diff != 0)
               return diff;
         }
      }
   }


   /**
    * @return gibt einen int für eine Versionsnummer aus.
    */
   private int getVersionID(String c)
   {
      if ("dev".equals(c))
      {
         return Integer.MAX_VALUE;
      }
      else
      {
         try
         {
            return Integer.parseInt(c);
         }
         catch (NumberFormatException ex)
         {
            // Numbers too big for an int also land here and are compared as text.
            return -1;
         }
      }
   }
}
