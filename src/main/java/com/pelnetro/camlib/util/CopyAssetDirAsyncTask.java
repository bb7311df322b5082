package com.pelnetro.camlib.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies files of an assets folder to the same folder under the app's files dir (assets/tessdata
 * to files/tessdata), keeping copies already there; the listener hears which were copied.
 */
public class CopyAssetDirAsyncTask extends AsyncTask<Void, Void, String[]> {
    public interface CopyAssetDataListener {
        void CopyDone(String[] copiedFiles);
    }

    private final Context context;
    private final String assetSubDir;
    private final String[] files;
    private CopyAssetDataListener listener;

    public CopyAssetDirAsyncTask(Context context, String assetSubDir, String[] files, CopyAssetDataListener listener) {
        this.context = context;
        this.assetSubDir = assetSubDir;
        this.files = files;
        this.listener = listener;
    }

    public void SetListener(CopyAssetDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        File dir = new File(context.getFilesDir(), assetSubDir);
        dir.mkdirs();
        List<String> copied = new ArrayList<>();
        for (String name : files) {
            File target = new File(dir, name);
            if (target.exists()) continue;
            try (InputStream in = context.getAssets().open(assetSubDir + "/" + name);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                copied.add(name);
            } catch (IOException e) {
                Log.e("CopyAssetDirAsyncTask", "cannot copy " + name, e);
                target.delete();
            }
        }
        return copied.toArray(new String[0]);
    }

    @Override
    protected void onPostExecute(String[] copied) {
        if (listener != null) listener.CopyDone(copied);
    }
}
