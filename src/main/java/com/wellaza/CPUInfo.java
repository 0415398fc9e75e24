/*
 * Reads /proc/cpuinfo and returns the text after the first line starting with Hardware, or a
 * marker or error string when that fails.
 */
package com.wellaza;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CPUInfo {
    /*** 获取CPU的信息
     * @return 返回CPU信息
     */
    public static String GetSocName(){
        // Stays End when the file has no Hardware line.
        String soc = "End";

        String path = "/proc/cpuinfo";
        File file = new File(path);

        if(!file.exists()){
            soc = "File Not Found!";
        }else {
            try (BufferedReader br = new BufferedReader(new FileReader(path))) {
                String s = null;
                do {
                    s = br.readLine();
                    if (s != null) {
                        if (s.startsWith("Hardware")) {
                            // Splits at the colon and the whitespace after it; without whitespace
                            // and text after the colon the index fails, and the exception text is
                            // returned.
                            soc = s.split(":\\s+")[1].trim();
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);
            }catch(Exception e){
                soc = e.toString();
            }
        }

        return soc;
    }
}
