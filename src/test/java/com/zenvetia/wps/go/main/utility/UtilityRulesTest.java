/*
 * Checks StringUtility, FileUtility, TimeUtility, ParserUtility, ZipUtils and BackupRestoreTask
 * directly, with the Robolectric application as context and a fresh temporary folder for each
 * test. write and read move UTF-8 text in and out of files. The backup test repoints the static
 * Const.ROOT_DIR and DBHelper.DATABASE_PATH. It must put both back in its finally block, or later
 * tests in the same process would see the changed paths.
 */
package com.zenvetia.wps.go.main.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.engine.database.DBHelper;
import com.zenvetia.wps.go.main.ui.bookmark.model.EngJapDict;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rules the utility jobs rest on: symbol folding, loading the saved home text, the time
 * conversions of the bookmark exchange, dictionary JSON to HTML, and the backup archive.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Parent folders are made first, so tests can write to nested paths inside the temporary
     * folder.
     */
    private static void write(File aFile, String aText) throws Exception {
        aFile.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(aFile)) {
            os.write(aText.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File aFile) throws Exception {
        return new String(Files.readAllBytes(aFile.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fullWidthSymbolsFoldToAscii() {
        // Full-width comma, colon, semicolon, full stop and brackets fold to ASCII, and the
        // ideographic full stop becomes a dot. isSymbol counts the hyphen but not the apostrophe
        // or a letter.
        assertEquals("你好,世界:a;b.(c).", StringUtility.replaceSymbol("你好，世界：a；b．（c）。"));
        assertTrue(StringUtility.isSymbol('，'));
        assertTrue(StringUtility.isSymbol('-'));
        assertFalse(StringUtility.isSymbol('\''));
        assertFalse(StringUtility.isSymbol('a'));
    }

    @Test
    public void onLoadStripsTheLanguageHeaderAndKeepsPlainText() throws Exception {
        File saved = new File(mTmp.getRoot(), "auto_store.txt");
        // The header line ending in a colon is dropped, and each kept line gets a trailing
        // newline. A file holding only the header loads as a single newline.
        write(saved, "Scan language English:\nfirst line\nsecond line");
        assertEquals("first line\nsecond line\n", FileUtility.onLoad(mContext, saved.getPath()));
        write(saved, "Scan language English:");
        assertEquals("\n", FileUtility.onLoad(mContext, saved.getPath()));

        // A first line that is not the header is kept as written, with no newline added.
        File plain = new File(mTmp.getRoot(), "plain.txt");
        write(plain, "no header: here");
        assertEquals("no header: here", FileUtility.onLoad(mContext, plain.getPath()));

        // A missing file loads as empty text, and onLoad creates it.
        File missing = new File(mTmp.getRoot(), "missing.txt");
        assertEquals("", FileUtility.onLoad(mContext, missing.getPath()));
        assertTrue(missing.exists());
    }

    @Test
    public void exchangeTimesConvert() throws Exception {
        // The expected value is parsed in the default time zone. Hour 24 in the output format
        // reads as hour 00 of the same date, so 2021-03-04-240509 is 00:05:09; text that is no
        // date gives an empty string.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2021-03-04 00:05:09").getTime();
        assertEquals(Long.toString(expected), TimeUtility.getStandardTimeFormatFromOutputTimeFormat("2021-03-04-240509"));
        assertEquals("", TimeUtility.getStandardTimeFormatFromOutputTimeFormat("not a date"));

        // Fractional seconds become milliseconds: 1600000000.5 gives 1600000000500. Converting
        // that to seconds and back returns the same value, and non-numeric input gives 0.0.
        assertEquals("1600000000500", TimeUtility.correctWrongUTCTimeToStandardTimeFormat("1600000000.5"));
        String seconds = TimeUtility.generateWrongUTCTimeFromStandardTimeFormat("1600000000500");
        assertEquals("1600000000500", TimeUtility.correctWrongUTCTimeToStandardTimeFormat(seconds));
        assertEquals("0.0", TimeUtility.generateWrongUTCTimeFromStandardTimeFormat("abc"));
    }

    @Test
    public void japaneseDictionaryJsonBecomesEscapedHtml() {
        // Holds one sense with an example whose text has angle brackets, one sense with no
        // examples, and two pronunciations, the second without a name.
        String json = "{\"keyword\":\"run\",\"dictionary\":[{\"def\":\"走る\",\"pos\":\"v.\","
                + "\"sentenceList\":[{\"sentence\":\"I <run>\",\"translate\":\"私は走る\"}]},{\"def\":\"運営\",\"pos\":\"n.\"}],"
                + "\"pronunciation\":[{\"name\":\"US\",\"phonics\":\"rʌn\"},{\"phonics\":\"ran\"}]}";
        EngJapDict dict = ParserUtility.doJapEngDictParser(json);
        assertEquals(2, dict.mDictArray.size());
        String html = ParserUtility.doJapEngConvertHtml("run", dict);
        assertTrue(html.contains("<h2><strong>run</strong></h2>"));
        // Pronunciations share one line, joined by non-breaking spaces, each phonic in brackets;
        // the unnamed one adds only its bracket.
        assertTrue(html.contains("<p>US&nbsp;[rʌn]&nbsp;&nbsp;&nbsp;[ran]</p>"));
        assertTrue(html.contains("<p>v.&nbsp;[走る]</p>"));
        // Example text is HTML-escaped, so <run> appears as &lt;run&gt;.
        assertTrue(html.contains("<b>I &lt;run&gt;</b>"));
        // The last sense is followed directly by the closing body tag, and a null keyword leaves
        // out the h2 heading.
        assertTrue(html.contains("<p>n.&nbsp;[運営]</p>\n</body>"));
        assertFalse(ParserUtility.doJapEngConvertHtml(null, dict).contains("<h2>"));

        // a broken sense keeps the senses before it and drops the pronunciations after it
        EngJapDict partial = ParserUtility.doJapEngDictParser(
                "{\"keyword\":\"go\",\"dictionary\":[{\"def\":\"行く\",\"pos\":\"v.\"},{\"pos\":\"n.\"}],"
                        + "\"pronunciation\":[{\"phonics\":\"go\"}]}");
        assertEquals("go", partial.mKeyword);
        assertEquals(1, partial.mDictArray.size());
        assertEquals(0, partial.mPhonicArray.size());
    }

    @Test
    public void backupArchiveRoundTripReportsProgress() throws Exception {
        // Both statics are saved before anything changes, so the finally block can restore them.
        String oldRoot = Const.ROOT_DIR;
        String oldDatabase = DBHelper.DATABASE_PATH;
        // ROOT_DIR points at a fresh folder holding a single database file, so the archive's
        // content is known.
        Const.ROOT_DIR = mTmp.newFolder("root").getPath() + File.separator;
        try {
            write(new File(Const.ROOT_DIR, "worldpenscan.sqlite"), "database bytes");
            final List<Integer> progress = new ArrayList<Integer>();
            // The subclass records every progress value, in order, across backup and restore.
            BackupRestoreTask task = new BackupRestoreTask(mContext, BackupRestoreTask.BACKUP) {
                @Override
                public void progressUpdate(int pProgress) {
                    progress.add(pProgress);
                }
            };
            File zip = new File(mTmp.getRoot(), "exchange/backup.zip");
            // Backup must finish at 100. Restore's values must never decrease and must also end at
            // 100.
            FileUtility.backup(zip, task);
            assertEquals(100, (int) progress.get(progress.size() - 1));

            // Deleting the file first shows that the restored bytes come from the archive.
            new File(Const.ROOT_DIR, "worldpenscan.sqlite").delete();
            progress.clear();
            FileUtility.restore(zip, task);
            assertEquals("database bytes", read(new File(Const.ROOT_DIR, "worldpenscan.sqlite")));
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.get(i) >= progress.get(i - 1));
            }
            assertEquals(100, (int) progress.get(progress.size() - 1));

            // Unzipping an archive that does not exist returns false.
            assertFalse(ZipUtils.unzipFile(new File(mTmp.getRoot(), "none.zip"), mTmp.getRoot(), null));

            // a backup into a folder that cannot be made, or a restore from a missing archive, says it failed
            DBHelper.DATABASE_PATH = zip.getPath();
            File blocked = new File(zip, "backup.zip");
            assertEquals(mContext.getString(R.string.msg_bookmark_backup_failed),
                    new BackupRestoreTask(mContext, BackupRestoreTask.BACKUP).doInBackground(blocked.getPath()));
            assertEquals(mContext.getString(R.string.msg_bookmark_restore_failed),
                    new BackupRestoreTask(mContext, BackupRestoreTask.RESTORE).doInBackground(blocked.getPath()));
        } finally {
            Const.ROOT_DIR = oldRoot;
            DBHelper.DATABASE_PATH = oldDatabase;
        }
    }
}
