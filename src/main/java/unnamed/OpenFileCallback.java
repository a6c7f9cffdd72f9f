package unnamed;

import android.content.Intent;
import android.net.Uri;

import bin.mt.mtza.Main;

import java.io.File;

final class OpenFileCallback implements OpenCallback
{
    OpenFileCallback(FtpFileList fl, Class clazz)
    {
        context = fl;
        activityClass = clazz;
    }
    
    private final FtpFileList context;
    private final Class activityClass;

    @Override
    public final void onFile(File file)
    {
        BaseFileList fl = context;
        Class clazz = activityClass;
        Main main = fl.host.activity;
        Intent intent = new Intent(main, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(file));
        main.startActivity(intent);
    }
}
