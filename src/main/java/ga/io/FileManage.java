package ga.io;

import java.io.File;
import java.util.StringTokenizer;

public class FileManage {

  /**
   * When bFileName is true the last path segment is treated as a file and skipped. A leading slash
   * is kept, so an absolute path's folders are made where the path says.
   */
  public static void createDirectory(String filePath, boolean bFileName) {
    File realPath = new File(filePath);
    if (!realPath.exists()) {
      StringTokenizer token = new StringTokenizer(filePath, "/");
      String currSubDir = "";
      while (token.hasMoreTokens()) {
        String currDirName = token.nextToken();
        if (bFileName) {
          // the last token is the file name itself, so it is not created as a directory
          if (token.hasMoreTokens()) {
            if (currSubDir.isEmpty()) {
              currSubDir += currDirName;
            } else {
              currSubDir += "/" + currDirName;
            }
          }
        } else {
          if (currSubDir.isEmpty()) {
            currSubDir += currDirName;
          } else {
            currSubDir += "/" + currDirName;
          }
        }
        // mkdir fails quietly on directories that already exist, so each prefix is simply
        // attempted in turn.
        new File((filePath.startsWith("/") ? "/" : "") + currSubDir).mkdir();
      }
    }
  }
}
