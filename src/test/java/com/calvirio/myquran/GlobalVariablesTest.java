/*
 * Checks khatam progress arithmetic and how the current task is chosen from the "finishing" JSON
 * list in the "Cocos2dxPrefsFile" preferences. Tasks are built by t from the shared task JSON
 * helper and fed to Functions' percentage and remaining-ayah methods. The second test writes a
 * list to the preferences and compares GlobalVariables.getLastTask with Functions.getLastTask on
 * the same data.
 */
package com.calvirio.myquran;

import static com.calvirio.apps.myquran.widget.WidgetsTest.task;
import static org.junit.Assert.*;

import android.content.Context;

import com.zenlabex.myquran.Functions;
import com.zenlabex.myquran.TaskEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalVariablesTest {

    /**
     * Arguments are the from surah and ayah, the to surah and ayah, and the last-read surah and
     * ayah. The finish flag passed to task is fixed at 0, so every task built here counts as
     * unfinished.
     */
    static TaskEntity t(int fs, int fa, int ts, int ta, int ls, int la) throws Exception {
        return new TaskEntity(new JSONObject(task(fs, fa, ts, ta, ls, la, 0)));
    }

    @Test
    public void percentageAndRemainingAyahs() throws Exception {
        // percent and ayahs left for: start, midway, end of 2:1-2:10; across Al-Fatihah (7) into Al-Baqarah; whole Quran
        TaskEntity[] tasks = { t(2, 1, 2, 10, 2, 0), t(2, 1, 2, 10, 2, 5), t(2, 1, 2, 10, 2, 10),
                t(1, 5, 2, 5, 2, 1), t(1, 1, 114, 6, 57, 29) };
        // Each row is percent then ayahs left. For 2:1-2:10 read to 2:5, 5 of 10 are read, giving
        // 50 and 5. A last ayah of 0 means nothing read yet, giving 0 and 10. For 1:5 to 2:5 with
        // 7 ayahs in Al-Fatihah the task holds 3 + 5 = 8 ayahs; read to 2:1 covers 3 + 1 = 4,
        // giving 50 and 4.
        int[][] expected = { { 0, 10 }, { 50, 5 }, { 100, 0 }, { 50, 4 }, { 81, 1132 } };
        for (int i = 0; i < tasks.length; i++) {
            assertEquals(expected[i][0], Functions.getKhatamPercentage(tasks[i]));
            assertEquals(expected[i][1], Functions.getRemainingAyyah(tasks[i]));
        }
    }

    @Test
    public void lastTaskIsTheLastUnfinishedOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The empty string stands for no stored list. The second list holds tasks read to 3:1 and
        // to 9:1, then a task marked finished.
        String[] lists = { "", "{\"tasks\": [" + task(1, 1, 114, 6, 3, 1, 0) + "," + task(1, 1, 114, 6, 9, 1, 0) + ","
                + task(1, 1, 114, 6, 114, 6, 1) + "]}" };
        for (String list : lists) {
            ctx.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("finishing", list).commit();
            TaskEntity last = GlobalVariables.getInstance().getLastTask(ctx);
            // The last unfinished task wins, so the answer is surah 9, not 3 and not the finished
            // third task. An empty list yields null.
            assertEquals(list.isEmpty() ? null : (Integer) 9, last == null ? null : last.lastSurah);
            // the old widget gets the whole Quran read when none is left
            assertEquals(list.isEmpty() ? 100 : 19, Functions.getKhatamPercentage(Functions.getLastTask(ctx)));
        }
    }
}
