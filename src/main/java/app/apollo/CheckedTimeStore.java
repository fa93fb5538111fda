/*
 * Keeps four integers in a VitamioCheckedTime file in the Apollo library directory, one per line:
 * the app version code, the day of the year, and the two values passed to write. read returns
 * zeros unless the file has exactly four lines and a non-empty first line. A parse failure part
 * way through leaves the values already read in place.
 */
package app.apollo;

import com.alrivik.config.SoftInfo;

import util.StringUtils2;

import fileutil.FileSizeFormatter;

import java.io.File;
import java.util.Calendar;

public class CheckedTimeStore {
  
  public static int[] read() {
    int[] values = new int[]{0, 0, 0, 0};
    try {
      String filename = ApolloLibLoader.resolvePath("VitamioCheckedTime");
      String[] lines = FileSizeFormatter.readLines(new File(filename));
      // An empty array fails at lines[0], and the catch then returns zeros.
      if (lines == null)  return values;
      String data = lines[0];
      if (!StringUtils2.isEmpty(data) && lines.length == values.length) {
        for (int i = 0; i < lines.length; i++) {
          values[i] = Integer.parseInt(lines[i]);
        }
      }
    } catch (Exception e) {
    }

    return values;
  }

  public static void write(int times, int onefoot) {
    try {
      String data[] = new String[4];
      data[0] = String.valueOf(SoftInfo.getVersionCode());
      data[1] = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
      data[2] = String.valueOf(times);
      data[3] = String.valueOf(onefoot);

      File file = new File(ApolloLibLoader.resolvePath("VitamioCheckedTime"));
      if (!file.exists()) {
        file.createNewFile();
      }
      FileSizeFormatter.writeLines(file, data, false);
    } catch (Exception e) {
    }
  }
}
