/*
 * FTP downloads through a single Apache Commons Net FTPClient that saves a remote file to a local
 * path and reports progress through OnDownloadListener. setHost and setLoginInfo take effect on
 * the next connect. download and getFtpFileSize call connect themselves when the client is not
 * connected. A successful login switches the client to active mode, binary transfers and a
 * 65535-byte buffer. disconnect closes the connection and keeps the client for reuse.
 */
package com.zenvetia.wps.go.main.utility;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.io.output.CountingOutputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTPのファイルのダウンロードクラス
 *
 */
public class FtpManager {
    private static final String TAG = "PP_FtpManager";
    private static final boolean DEBUG = false;

    // Ftpサーバのアドレス
    private String host = "ftp.example";
    // FTPのユーザ名
    private String user = "FTP_USER";
    // FTPのパスワード
    private String password = "FTP_PASSWORD";

    /**
     * This one client holds the connection state shared by connect, download, getFtpFileSize and
     * disconnect.
     */
    private FTPClient ftpClient = new FTPClient();
    private int BUFF_SIZE = 65535;
    /**
     * Data-connection timeout in milliseconds, applied before each download.
     */
    private int TIMEOUT = 15000;

    private static void log(String msg) {
        if (DEBUG)
            Log.i(TAG, msg);
    }

    /**
     * @param user
     *            the user to set
     */
    public void setLoginInfo(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * @param host
     *            the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 接続先のFtpサーバに接続する.
     */
    public boolean connect() {
        if (ftpClient == null) {
            ftpClient = new FTPClient();
        }

        boolean loginResult = false;

        try {
            ftpClient.connect(host);
            loginResult = ftpClient.login(user, password);
            // Transfer settings are applied only after a successful login; connection or login
            // errors are printed and give false.
            if (loginResult) {
                ftpClient.enterLocalActiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.setBufferSize(BUFF_SIZE);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return loginResult;
    }

    /**
     * Ftpサーバと切断する.
     */
    public void disconnect() {
        if (ftpClient != null) {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sourcePathのファイルをdesPathとしてダウンロードする. ファイルが既に存在する場合は上書きする.
     *
     * @param sourcePath
     * @param desPath
     * @param listener
     */
    public void download(String sourcePath, String desPath, final OnDownloadListener listener) {
        try {
            // The return value of connect is not checked here; a failed login shows up as an
            // exception or a false result from the calls below.
            if (!ftpClient.isConnected()) {
                this.connect();
            }

            ftpClient.setDataTimeout(TIMEOUT);

            // The remote size is looked up first so the counting stream can turn the byte count
            // into a percentage.
            final long ftpFileSize = this.getFtpFileSize(sourcePath);

            FileOutputStream fos = new FileOutputStream(desPath);

            CountingOutputStream cos = new CountingOutputStream(fos) {
                protected void beforeWrite(int n) {
                    super.beforeWrite(n);
                    // A size of 0 means the size could not be determined, and no progress
                    // callbacks are made. super.beforeWrite runs first so the count includes the
                    // current write. For example, 5000 of 20000 bytes gives 500000 / 20000 = 25.
                    if (ftpFileSize > 0) {
                        int progress = (int) (Math.round(this.getCount() * 100) / ftpFileSize);

                        listener.onDownloading(progress);
                    }
                };
            };

            boolean result;
            try {
                // The local file stream is closed in finally even when retrieveFile throws.
                result = ftpClient.retrieveFile(sourcePath, cos);
            } finally {
                fos.close();
            }

            // Finishes with onDownloadFinish only when retrieveFile reports success; a false
            // result or any exception leads to onDownloadFault.
            if (result)
                listener.onDownloadFinish();
            else
                listener.onDownloadFault();

        } catch (SocketException e) {
            listener.onDownloadFault();
            e.printStackTrace();
        } catch (IOException e) {
            listener.onDownloadFault();
            e.printStackTrace();
        } catch (Exception e) {
            listener.onDownloadFault();
            e.printStackTrace();
        }
    }

    /**
     * sourcePathのファイルのサイズを返す.
     *
     * @param sourcePath
     * @return ファイルのサイズ
     */
    public long getFtpFileSize(String sourcePath) throws Exception {
        long fileSize = 0;

        if (!ftpClient.isConnected()) {
            this.connect();
        }

        FTPFile[] ftpFiles = ftpClient.listFiles(sourcePath);
        // Listing a single regular file returns one entry. A missing path, a directory or several
        // matches leave the size at 0.
        if (ftpFiles.length == 1 && ftpFiles[0].isFile()) {
            fileSize = ftpFiles[0].getSize();
        }

        return fileSize;
    }

    /**
     * FTPファイルのダウンロード状況を返すインターフェース
     */
    public interface OnDownloadListener {

        /**
         * ダウンロード中
         *
         * @param progress ダウンロードの進捗（0～100）
         */
        public void onDownloading(int progress);

        /**
         * ダウンロードに失敗した
         */
        public void onDownloadFault();

        /**
         * ダウンロードが終了した.
         */
        public void onDownloadFinish();
    }

}
