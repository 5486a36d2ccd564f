/*
 * Checks createDirectory in a temporary folder. With true, the last path part is taken as a file
 * name prefix and only its parent folders are made. With false, the whole path becomes folders.
 */
package ga.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManageTest {

  @Rule
  public TemporaryFolder mTemp = new TemporaryFolder();

  @Test
  public void createsAbsolutePathFolders() {
    String base = mTemp.getRoot().getAbsolutePath();
    FileManage.createDirectory(base + "/logs/ams_", true);
    assertTrue(new File(base, "logs").isDirectory());
    assertFalse(new File(base, "logs/ams_").exists());

    FileManage.createDirectory(base + "/a/b", false);
    assertTrue(new File(base, "a/b").isDirectory());
  }
}
