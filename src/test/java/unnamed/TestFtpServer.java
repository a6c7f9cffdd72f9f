package unnamed;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Apache FtpServer on 127.0.0.1 and a free port, serving a new temp folder to user "user", password "pass". */
final class TestFtpServer {
    final File home;
    final int port;
    private final FtpServer server;

    TestFtpServer() throws Exception {
        home = Files.createTempDirectory("ftphome").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        port = ((Listener) factory.getListeners().get("default")).getPort();
    }

    /** Control connections open now. */
    int connections() {
        return ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
    }

    void stop() {
        server.stop();
    }
}
