/*
 * Reads a raw resource as text, line by line, joining the lines with '\n'. Every line, including
 * the last, ends with a newline, and '\r\n' endings become '\n'. The text is decoded with the
 * platform default charset. I/O errors and missing resources are rethrown unchecked, with the
 * resource id in the message.
 */
package tornevel;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RawResourceReader {
    public static String readRawResource(Context context, int resourceId) {
        StringBuilder sb = new StringBuilder();
        try (InputStream openRawResource = context.getResources().openRawResource(resourceId);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("Resource not found: " + resourceId, e);
        }
        return sb.toString();
    }
}
