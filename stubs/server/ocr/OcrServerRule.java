// JUnit rule for tests that reach Baidu's OCR through the SDK: when nothing listens on 127.0.0.1:443 it starts the
// OCR replacement (ocr.OcrServer) in its own process, and stops it afterwards.
package ocr;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.rules.ExternalResource;

public class OcrServerRule extends ExternalResource {

    private Process server;
    private FileLock lock;

    @Override
    protected void before() throws Exception {
        // Test runs of several checkouts on one machine share port 443: they take turns.
        lock = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "nftgallery-ocr.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        if (listening()) return;
        File log = new File("target/ocr/server.log");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "ocr.OcrServer")
                .redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 150 && server.isAlive() && !listening(); i++) Thread.sleep(100);
        if (!listening()) throw new IllegalStateException("the OCR replacement did not start, see " + log);
    }

    @Override
    protected void after() {
        if (server != null) {
            server.destroy();
            server.onExit().join();
        }
        try {
            lock.channel().close();
        } catch (IOException ignored) {
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
