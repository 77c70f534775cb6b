/*
 * Reads the start time of a process from its stat file under the given directory, returning null
 * if the file can't be read or the field is missing or not a number.
 */
package app.vpn;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.List;

public abstract class ProcStat {

    /**
     * The value is the raw number in the stat file, which for procfs is measured in clock ticks
     * since boot.
     */
    public static final Long readStartTime(int pid, File file) {
        String text;
        try {
            text = FilesKt.readText(new File(file, pid + "/stat"), Charsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
        // Fields after the command name start at field 3, so index 19 is field 22 (start time).
        List fields = StringsKt.split(StringsKt.trim(StringsKt.substringAfterLast(text, ')', "")).toString(), new char[]{' '}, false, 0);
        String str = (String) (19 < fields.size() ? fields.get(19) : null);
        if (str != null) {
            return StringsKt.toLongOrNull(str);
        }
        return null;
    }
}
