/*
 * Confirms a data export. The confirm button builds a DataExporter on the application context,
 * gathers the data, writes the export file and then closes the dialog. The other button, or a
 * cancel, just closes it.
 */
package com.dorlebex.hitfit.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.utils.DataExporter;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

public class ExportDataDialog extends Dialog {

    private Context context;

    public ExportDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.dialog_export_data, null);
        setContentView(contentView);
        setCancelable(true);
        RelativeLayout rly_yes = contentView.findViewById(R.id.rly_yes);
        RelativeLayout rly_no = contentView.findViewById(R.id.rly_no);
        rly_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the application context gives the exporter no reference to the dialog or
                // activity. collectData must run before writeExportFile, and both run
                // synchronously inside the click handler before dismiss.
                DataExporter dataExporter = new DataExporter(HitFitApplication.getInstance());
                dataExporter.collectData();
                dataExporter.writeExportFile();
                dismiss();
            }
        });
        rly_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
