/*
 * Works in two steps, in order. collectData snapshots the session and all stored days from
 * HtSportBaseDao, then writeExportFile builds the CSV in memory and writes it. The CSV has two
 * sections, each with its own header: one user row, a blank line, then one row per stored day.
 * Calling writeExportFile without collectData writes only the two headers, since session is null
 * and days is empty.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the user's data: collectData reads the session and every stored day, writeExportFile
 * writes them as CSV into the app's external files dir.
 */
public class DataExporter {

    public static final String FILE_NAME = "hitfit_export.csv";

    private Context context;
    private Session session;
    /**
     * Starts empty so that writeExportFile works even before collectData.
     */
    private List<HtSportBase> days = new ArrayList<>();

    public DataExporter(Context context) {
        this.context = context;
    }

    public void collectData() {
        session = HitFitApplication.getInstance().getSession();
        days = HtSportBaseDao.getInstance().getAllData();
    }

    /**
     * Returns the file written, or null when it could not be written.
     */
    public File writeExportFile() {
        StringBuilder csv = new StringBuilder();
        csv.append("uid,nick_name,sex,birth,height,weight,target_steps\n");
        // With no session, the user header stands alone with no row under it.
        if (session != null) {
            csv.append(row(String.valueOf(session.getUid()), session.getNick_name(), session.getSex(),
                    session.getBirth(), session.getHeight(), session.getWeight(),
                    String.valueOf(session.getTargetSteps())));
        }
        // The leading newline gives the blank line that separates the two sections.
        csv.append("\ndevice_id,date,total_steps,total_calorie,total_distance,total_active_time\n");
        for (HtSportBase day : days) {
            csv.append(row(day.getDevice_id(), day.getDate(), String.valueOf(day.getTotal_steps()),
                    String.valueOf(day.getTotal_calorie()), String.valueOf(day.getTotal_distance()),
                    String.valueOf(day.getTotal_active_time())));
        }
        // The same file name is used every time, and FileOutputStream truncates the file, so each
        // export replaces the last one.
        File file = new File(context.getExternalFilesDir(null), FILE_NAME);
        // try-with-resources closes the writer even when the write throws. UTF-8 keeps non-ASCII
        // nick names intact.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(csv.toString());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One CSV line; a value holding a comma, quote or line break is quoted.
     */
    private static String row(String... values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // A null becomes an empty field, so the column count stays the same.
            String value = values[i] == null ? "" : values[i];
            if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
                // Inner quotes are doubled and the whole value is wrapped: ab"c becomes "ab""c",
                // a,b becomes "a,b", and abc stays as it is.
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            // No separator goes before the first field, and a comma goes before each of the
            // others.
            line.append(i == 0 ? "" : ",").append(value);
        }
        return line.append('\n').toString();
    }
}
