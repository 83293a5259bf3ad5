/*
 * Drains an input stream on its own thread, appending every character to a caller-supplied shared
 * buffer; a read failure adds an error note to that buffer.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread
{
    StringBuffer buf;
    InputStreamReader reader;

    public StreamGobbler(InputStream is,StringBuffer buf){
      this.buf = buf;
      reader = new InputStreamReader(is);
    }

    public void run(){
         int ch;
               
        try{
            // Reads until end of stream returns -1.
            while (-1 != (ch = reader.read())){
                buf.append((char) ch);
            }
        } catch (Exception e){
            buf.append("\nRead error:" + e.getMessage());
        }

    }

    public int length(){
        return buf.length();
    }

}
