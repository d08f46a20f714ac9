/*
 * Dialog that asks for a filename and one of three types (music, alarm, ringtone), and returns
 * them through a Message supplied by the caller. The filename starts as the prefix plus the
 * selected type name. It follows spinner changes until the user edits it. Save puts the text in
 * obj and the type position in arg1, sends the message to its target and dismisses; Cancel only
 * dismisses.
 */
package app.trim.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import media.audio.ringtone.music.editor.R;

public class SaveFileDialog extends Dialog {
    public String defaultPrefix;
    public EditText filenameEdit;
    public ArrayList<String> typeNames;
    public Spinner typeSpinner;
    public Message resultMessage;
    public int lastTypeIndex;

    public SaveFileDialog(Context activity, Resources resources, String defaultPrefix, Message resultMessage) {
        super(activity, R.style.style_custom_dialog_save_file);
        setContentView(R.layout.dialog_trimmusic_file_save);

        // The order here fixes the type indices sent in arg1: 0 music, 1 alarm, 2 ringtone.
        typeNames = new ArrayList<String>();
        typeNames.add(resources.getString(R.string.type_music));
        typeNames.add(resources.getString(R.string.type_alarm));
        typeNames.add(resources.getString(R.string.type_ringtone));

        filenameEdit = findViewById(R.id.filename);
        this.defaultPrefix = defaultPrefix;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_spinner, typeNames);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item);
        typeSpinner = findViewById(R.id.ringtone_type);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(0);
        lastTypeIndex = 0;
        updateFilename(false);
        typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                updateFilename(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Button saveButton = findViewById(R.id.save);
        // saveClickListener and cancelClickListener are field initializers, which run right after
        // super(...), so they are already set when attached here.
        saveButton.setOnClickListener(saveClickListener);
        Button cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(cancelClickListener);

        this.resultMessage = resultMessage;
    }

    public final void updateFilename(boolean strict) {
        // In strict mode the name is replaced only when it still equals the text built for the
        // previous type. With prefix "Tune" and type names Music and Alarm, switching types turns
        // "Tune Music" into "Tune Alarm". A name the user typed is kept, and lastTypeIndex stays
        // unchanged.
        if (strict) {
            Editable oldFilename = filenameEdit.getText();
            if (!(defaultPrefix + " " + typeNames.get(lastTypeIndex))
                    .contentEquals(oldFilename)) {
                return;
            }

        }

        int typeIndex = typeSpinner.getSelectedItemPosition();
        String typeName = typeNames.get(typeIndex);
        filenameEdit.setText(defaultPrefix + " " + typeName);
        lastTypeIndex = typeSpinner.getSelectedItemPosition();
    }

    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // obj holds the Editable returned by getText(), which SaveHandler reads as a
            // CharSequence.
            resultMessage.obj = filenameEdit.getText();
            resultMessage.arg1 = typeSpinner.getSelectedItemPosition();
            resultMessage.sendToTarget();
            dismiss();
        }
    };

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
