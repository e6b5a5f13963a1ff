/*
 * Reads a key=value text file from the app assets line by line. It returns the value of the first
 * line whose key matches, or an empty string if no line matches or reading fails.
 */
package cn.evmevex.commsdk.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * 读取assets根目录下的key指定的value
     */
    public static String readAssetsFileByKey(Context context,String fileName,String key){
        String value = "";
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while((line = bf.readLine()) != null) {
                if(line.split("=")[0].trim().equals(key)){
                    // Everything after the first "=" is kept, untrimmed, so the line "url=a=b"
                    // yields "a=b".
                    value = line.substring(line.indexOf("=")+1);
                    break;
                }
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
