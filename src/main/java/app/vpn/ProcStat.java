package app.vpn;

import app.proxy.FileUtils;
import app.text.LongParsing;
import app.text.TextUtils;

import java.io.File;
import java.util.List;

public abstract class ProcStat {

    public static final Long readStartTime(int pid, File file) {
        String text;
        try {
            text = FileUtils.readText(new File(file, pid + "/stat"));
        } catch (Exception e) {
            return null;
        }
        // Fields after the command name start at field 3, so index 19 is field 22 (start time).
        List fields = TextUtils.split(TextUtils.trim(TextUtils.substringAfterLast(text, ')', "")).toString(), new char[]{' '});
        String str = (String) (19 < fields.size() ? fields.get(19) : null);
        if (str != null) {
            return LongParsing.toLongOrNull(str);
        }
        return null;
    }
}
