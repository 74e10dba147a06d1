/*
 * Static helpers for files under the app's data directory and external storage. They report free
 * space, copy raw resources into one data-directory file, and delete, rename, save, read and
 * append files. Backup and restore go through ZipUtils against Const.ROOT_DIR. onLoad reads a
 * label file and uses localized resource strings to cut out the text after a recognized label. The
 * methods share no state beyond the TAG and DEBUG pair that gates the private log helper.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Const;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;

public class FileUtility {

    private static String	TAG	 = "PP_FileUtility";
    private static boolean	DEBUG;

    /**
     * Writes to Logcat under TAG only when DEBUG is true.
     */
    private static void		log(String msg)
    {
        if (DEBUG)
            Log.i(TAG, msg);
    }

    /**
     * A null argument is a no-op, and an IOException from close is printed rather than thrown.
     * This lets catch blocks call it without replacing the exception they are handling.
     */
    public static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Below API 17 it reads the System setting, where 1 means enabled and a missing setting counts
     * as 0. On API 17 and above it returns false without reading anything.
     */
    @SuppressWarnings("deprecation")
    public static boolean isAlwaysFinishActivitiesOptionEnabled(ContentResolver cr)
    {
        int sdkVersion = 0;
        if ( Build.VERSION.SDK_INT < 17)
        {
            sdkVersion = Settings.System.getInt(cr, Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
            return sdkVersion == 1;
        }
        return false;
    }

    /**
     * The product and the division are both long arithmetic, and only then is the result widened
     * to double. For example, 500000 blocks of 4096 bytes gives 2048000000 / 1048576 = 1953.
     */
    public static double getDeviceSpaceAvailSize()
    {
        File path  = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // whole megabytes only
        return availableBlocks * blockSize / 1048576;
    }

    private static boolean hasSDCard()
    {
        String status = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * Unlike getDeviceSpaceAvailSize, the division is done in double, so the same 500000 blocks of
     * 4096 bytes gives 1953.125. -1 signals that external storage is not mounted.
     */
    public static double getSDCardAvailSize()
    {
        if (FileUtility.hasSDCard())
        {
            File path  = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return(double)availableBlocks * blockSize / (1024.0d * 1024.0d);
        }
        else
            return -1d;
    }

    /**
     * Each resource id other than -1 is used in the fixed order daclres, danres, lcdres, mlcdres,
     * tblres. With bCreateFile true, their bytes are concatenated into dataDir/Dst, the method
     * returns 0, and nothing is written if that file already exists. With bCreateFile false,
     * nothing is written and the method returns the sum of available() over the opened streams.
     */
    public static int Copyto(Context ctx, int daclres, int danres, int lcdres, int mlcdres, int tblres, String Dst, boolean bCreateFile)
    {
        String TessDataPath = ctx.getApplicationInfo().dataDir + "/" + Dst;

        int ReadSize = 0;
        int nRead = 0;
        byte[] buf = null;
        InputStream isthfile = null;
        OutputStream osthfile = null;
        File hexfile = null;

        // The file object and the 65535-byte copy buffer exist only in write mode; the
        // size-summing mode never touches them.
        if (bCreateFile)
        {
            hexfile = new File(TessDataPath);
            buf = new byte[65535];
        }
        // The short-circuit means hexfile, which is null when bCreateFile is false, is
        // dereferenced only in write mode.
        if (!bCreateFile || (!hexfile.exists()))
        {
            try
            {
                AssetManager  aAssetManager = ctx.getResources().getAssets();

                // One output stream stays open across all five resources, so each resource is
                // appended directly after the previous one.
                if (bCreateFile)
                    osthfile = new FileOutputStream(hexfile);

                // -1 marks a resource to skip. Each input is closed and nulled before the next is
                // opened, so the catch block only ever has the current one left to close.
                if (daclres != -1)
                {
                    isthfile = ctx.getResources().openRawResource(daclres);

                    if (bCreateFile)
                    {
                        while ((nRead = isthfile.read(buf))> 0)
                        {
                            osthfile.write(buf,0,nRead);
                        }

                        for (byte xb : buf)
                        {
                            xb = (byte) 0;
                        }
                    }
                    else
                        ReadSize += isthfile.available();

                    isthfile.close();

                    isthfile = null;
                }

                if (danres != -1)
                {
                    isthfile = ctx.getResources().openRawResource(danres);

                    if (bCreateFile)
                    {
                        while ((nRead = isthfile.read(buf)) > 0)
                        {
                           osthfile.write(buf, 0, nRead);
                        }

                        for (byte xb : buf)
                        {
                            xb = (byte)0;
                        }
                    }
                    else
                        ReadSize += isthfile.available();

                    isthfile.close();

                    isthfile = null;
                }

                if (lcdres != -1)
                {
                    isthfile = ctx.getResources().openRawResource(lcdres);

                    if (bCreateFile)
                    {
                        while ((nRead = isthfile.read(buf)) > 0)
                        {
                           osthfile.write(buf, 0, nRead);
                        }

                        for (byte xb : buf)
                        {
                            xb = (byte)0;
                        }
                    }
                    else
                        ReadSize += isthfile.available();

                    isthfile.close();

                    isthfile = null;
                }

                if (mlcdres != -1)
                {
                    isthfile = ctx.getResources().openRawResource(mlcdres);

                    if (bCreateFile)
                    {
                        while ((nRead = isthfile.read(buf)) > 0)
                        {
                           osthfile.write(buf, 0, nRead);
                        }

                        for (byte xb : buf)
                        {
                            xb = (byte)0;
                        }
                    }
                    else
                        ReadSize += isthfile.available();

                    isthfile.close();

                    isthfile = null;
                }

                if (tblres != -1)
                {
                    isthfile = ctx.getResources().openRawResource(tblres);

                    if (bCreateFile)
                    {
                        while ((nRead = isthfile.read(buf)) > 0)
                        {
                           osthfile.write(buf, 0, nRead);
                        }

                        for (byte xb : buf)
                        {
                            xb = (byte)0;
                        }
                    }
                    else
                        ReadSize += isthfile.available();

                    isthfile.close();

                    isthfile = null;
                }

                // The output is closed here only on success; the catch block closes it on failure.
                if (bCreateFile)
                    osthfile.close();
            }
            catch (Exception e)
            {
                // On any failure both streams are closed and a partially written file is deleted.
                // Otherwise the exists() check would make later calls skip the copy for good.
                // ReadSize keeps whatever was summed before the failure.
                log("Exception=" + e.getMessage());
                e.printStackTrace();
                closeQuietly(isthfile);
                closeQuietly(osthfile);
                if (bCreateFile)
                    hexfile.delete();
            }
        }

        return ReadSize;
    }

    /**
     * A missing file is logged, but delete is still called and then returns false, so the result
     * alone says whether a file was removed.
     */
    private static boolean removeFile(Context ctx, String fileName)
    {
        String TessDataPath = ctx.getApplicationInfo().dataDir + File.separator + fileName;

        File file = new File(TessDataPath);

        if (file.exists() == false)
        {
            log(TessDataPath + " isn't exist");
        }

        return file.delete();
    }

    /**
     * Resolves fileName against the app's data directory, like removeFile.
     */
    private static boolean isFileExist(Context ctx, String fileName)
    {
        String TessDataPath = ctx.getApplicationInfo().dataDir + File.separator + fileName;

        File file = new File(TessDataPath);

        if (file.exists() == false)
        {
            log(TessDataPath + " isn't exist");
        }

        return file.exists();
    }

    /**
     * A missing path is created with all its parents and the mkdirs result is returned. An
     * existing path yields true whether it is a directory or a file.
     */
    public static boolean createDirectory(String aDirectoryPath)
    {
        Log.i("DevTrace", "createDirectory aDirectoryPath=" + aDirectoryPath);
        File file = new File(aDirectoryPath);

        if (!file.exists())
        {
            return file.mkdirs();
        }
        return file.exists();
    }

    /**
     * Same check as hasSDCard, exposed publicly.
     */
    public static boolean isSDCardExist()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Children are deleted before their directory because File.delete does not remove a non-empty
     * directory. The delete results are not checked.
     */
    public static void deleteRecursive(File aFile) {
        if (aFile.exists())
        {
            if (aFile.isDirectory()) {
                for (File child : aFile.listFiles())
                    deleteRecursive(child);
            }

            aFile.delete();
        }

    }


    /**
     * Nothing happens when the path does not exist, and the delete result is not reported.
     */
    public static void deleteFile(String aFile) {
    	File file = new File(aFile);

        if (file.exists())
        {
            file.delete();
        }
    }

    public static boolean backup(File aFile, BackupRestoreTask backupRestoreSdcardDatabaseTask) {
        try {
            // The file name is appended directly to Const.ROOT_DIR, so that value must end with a
            // separator for the database to be found inside it. An IOException is printed and
            // gives false.
            ZipUtils.makeZip(new File(Const.ROOT_DIR + "worldpenscan.sqlite"),aFile,backupRestoreSdcardDatabaseTask);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Extracts the archive into Const.ROOT_DIR and passes the ZipUtils result straight through.
     */
    public static boolean restore(File aFile, BackupRestoreTask backupRestoreSdcardDatabaseTask) {
        return ZipUtils.unzipFile(aFile,new File(Const.ROOT_DIR), backupRestoreSdcardDatabaseTask);
    }

	/**
	 * A null argument is a no-op. Opening the FileOutputStream truncates any existing content, and
	 * the text is written as UTF-8. Exceptions are only printed, so callers get no signal of
	 * failure.
	 */
	public static void save(String data, String path) {
		if(data == null || path == null)
			return;
		
		try {
			log("path = " + path);
			File file = new File(path);
			file.createNewFile();
			OutputStream os = new FileOutputStream(file);
			
			byte[] bytes = data.getBytes("UTF-8");
			try {
				os.write(bytes);
				os.flush();
			} finally {
				os.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * String form of rename; the paths are wrapped in File objects unchanged.
	 */
	public static boolean rename(String source, String target) {
		return rename(new File(source), new File(target));
	}
	
    /**
     * Returns false when the source does not exist or when its parent directory does not exist. A
     * bare name with no parent skips the parent check. Otherwise the result is whatever
     * File.renameTo reports.
     */
    private static boolean rename(File source, File target) {
    	if((source.getParentFile() != null && !source.getParentFile().exists()) || !source.exists())
    		return false;

    	return source.renameTo(target);
    }
	
	/**
	 * Byte-array counterpart of save(String, String): it truncates and writes the bytes as given,
	 * and only prints exceptions.
	 */
	public static void save(byte[] content, String path) {
		if(content == null || path == null)
			return;
		
		try {
			log("path = " + path);
			File file = new File(path);
			file.createNewFile();
			OutputStream os = new FileOutputStream(file);
			
			try {
				os.write(content);
				os.flush();
			} finally {
				os.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * Reads the whole file in chunks of up to 65536 characters with FileReader's default charset,
     * appending each chunk. Longer files simply take more loop passes.
     */
    private static String readFileAsString(String filePath) throws java.io.IOException{
        BufferedReader reader = new BufferedReader(new FileReader (filePath));
        int charsRead = 0;
        int MAX_FILE_SIZE = 65536;
        char[] input = new char[MAX_FILE_SIZE];

        String ret = "";

        while(true){
            charsRead = reader.read(input);
            if(charsRead == -1) break;
            // The String is built from the full buffer, which may still hold characters from an
            // earlier, longer read. Only the first charsRead characters are appended.
            String tmp = new String(input);
            ret = ret + (new String(tmp.substring(0,charsRead).toCharArray()));
        }
        reader.close();

        if(reader != null) reader.close();

        return ret;
    }

    /**
     * Returns the file's text, or an extracted part of it. The part is found by matching localized
     * ocr_lang and trans_lang labels against the text before the first colon.
     */
    public static String onLoad(Context activity,String aFile)
    {
        String fin = "";
        File file = new File(aFile);

        try
        {
        	// Creating a missing file makes the read below return "" instead of throwing. An empty
        	// text has no colon, so the text is returned unchanged.
        	if(!file.exists())
        		file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int idx = 0;
        try
        {
		 	fin = readFileAsString(aFile);
        	idx = fin.indexOf(":");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Order matters: the first locale whose ocr_lang label occurs before the colon decides
        // which trans_lang label ends the extracted text.
        Locale[] locales = {
        		Locale.US,
        		Locale.SIMPLIFIED_CHINESE,
        		Locale.TRADITIONAL_CHINESE,
        		Locale.JAPANESE,
        		Locale.KOREAN, 
        		Locale.FRANCE,
        		Locale.GERMAN,
        		Locale.ITALIAN,
        		new Locale("es", "ES"),};
        Resources rs = activity.getResources();

        Configuration cf = rs.getConfiguration();
        Locale backuplocale = cf.locale;
        DisplayMetrics backuplocaledm = rs.getDisplayMetrics();

        Resources lcres = activity.getResources();
        AssetManager assets = lcres.getAssets();
        DisplayMetrics dm = lcres.getDisplayMetrics();

        // A colon at position 0 or no colon at all skips extraction and returns the text as read.
        if((idx>0&&idx<fin.length())) {
        	Resources lcrstemp = null;
        	Configuration configuration;
        	for(Locale lcl:locales)
        	{
        		// A copied Configuration with the locale replaced is used, so the lookups do not
        		// modify the configuration object held by rs.
        		configuration = new Configuration(lcres.getConfiguration());
        	    configuration.locale = lcl;
        		lcrstemp = new Resources(assets, dm, configuration);
        		String strLang = lcrstemp.getString(R.string.ocr_lang);
        		String strLang2 = lcrstemp.getString(R.string.trans_lang);

        		String before = fin.subSequence(0, idx).toString();
        		if(before.contains(strLang)) {
            		// idx1 is found in the tail that starts at idx. Adding idx turns it into an
            		// offset in fin, where the translation label begins.
            		int idx1 = fin.subSequence(idx, fin.length()).toString().indexOf(strLang2);
            		// With no translation label after the colon, everything from two characters
            		// past the colon is kept. Math.min stops a colon at the very end from
            		// producing a start beyond the text.
            		if(idx1 == -1){
            			//get in-line text
            			fin = fin.subSequence(Math.min(idx+2, fin.length()), fin.length()).toString()+"\n";
            		}else
            		{
            			// If no colon follows the translation label, the cut runs to the end of
            			// the text; otherwise it stops at the label's start. For example, with
            			// "OCR: hello\nTrans: bonjour", labels "OCR" and "Trans", and idx 3, the
            			// label is at 11 and the result is "hello\n" plus "\n".
            			String temp = fin.subSequence(idx1 + idx, fin.length()).toString();
            			int idx2 = temp.indexOf(":");
            			if(idx2 == -1){
            				idx1 = fin.length();
            			}else
            			{
            				idx1 = idx1 + idx;
            			}

                		fin = fin.subSequence(idx+2, idx1).toString()+"\n"; //xxx:yyy"\n"zzz:aaa, "\n" is out.
            		}

            		break;
        		}
        	}
        }

        // The temporary Resources objects share the activity's AssetManager. Afterwards the saved
        // locale and display metrics are applied to the activity's resources again.
        cf.locale = backuplocale;
        rs.updateConfiguration(cf, backuplocaledm);

        return fin;
    }


    /**
     * Creates the file if it is missing and then appends. An IOException from creating the file
     * propagates, while exceptions from closing are only logged.
     */
    public static void commitToFile(String filePath, String content) throws IOException
    {
    	File file = new File(filePath);
        
    	if(!file.exists())
    		file.createNewFile();
    	
        FileWriter writer = null;
    	BufferedWriter bufferedWriter = null;
    	PrintWriter  printWriter = null;

		try
		{
			// Null content leaves the file untouched apart from creating it.
			if (content != null)
			{
				// Content is trimmed and prefixed with a newline, so "  abc " is appended as
				// "\nabc" and each call starts a new line.
				content = "\n" + content.trim();
	
			    writer = new FileWriter(file, true);
				bufferedWriter = new BufferedWriter(writer);
	            printWriter = new PrintWriter(bufferedWriter);
	            printWriter.print(content);
	            printWriter.flush();
			}
		}
		
		finally
		{
			// Closing the PrintWriter closes the writers it wraps. The later null-checked closes
			// then act on writers that are already closed.
			try
			{
		
	        	if(printWriter != null)
	        		printWriter.close();
	        	
				if(bufferedWriter != null)
					bufferedWriter.close();
				
				if(writer != null)
					writer.close();
				
			} catch (IOException e)
			{
				e.printStackTrace();
				Log.i(TAG, "IOException e=" + e.getMessage());
			}
		}
    }

}
