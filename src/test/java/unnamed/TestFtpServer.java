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

/** Apache FtpServer on 127.0.0.1 and a free port, serving a folder (a new temp one) to user "user", password "pass". */
public final class TestFtpServer {
    final File home;
    public final int port;
    private final FtpServer server;

    TestFtpServer() throws Exception {
        this(Files.createTempDirectory("ftphome").toFile());
    }

    public TestFtpServer(File home) throws Exception {
        this.home = home;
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
