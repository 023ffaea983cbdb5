/*
 * Stand-in for android-filechooser's FileChooserActivity: a small working replacement written from
 * this app's calls; not the real library.
 */
package group.pals.android.lib.ui.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.services.IFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a folder's entries sorted by name (folders only in DirectoriesOnly mode). A tap on a folder
 * goes into it; a tap on a file, or "Choose this folder" in DirectoriesOnly mode, returns RESULT_OK
 * with the entry in _Results. Back returns RESULT_CANCELED.
 */
public class FileChooserActivity extends Activity {

	/** Extra keys: start folder (a LocalFile), filter mode, chosen entries (ArrayList of LocalFile). */
	public static final String _Rootpath = "rootpath";
	public static final String _FilterMode = "filter_mode";
	public static final String _Results = "results";

	private IFileProvider.FilterMode mode;
	private File dir;
	private final List<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = (IFileProvider.FilterMode) getIntent().getSerializableExtra(_FilterMode);
		if (mode == null)
			mode = IFileProvider.FilterMode.FilesAndDirectories;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (mode == IFileProvider.FilterMode.DirectoriesOnly) {
			Button choose = new Button(this);
			choose.setText("Choose this folder");
			choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWith(dir);
				}
			});
			layout.addView(choose);
		}
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory())
					show(f);
				else
					finishWith(f);
			}
		});
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		LocalFile root = getIntent().getParcelableExtra(_Rootpath);
		show(root);
	}

	/** Lists folder d; a folder that can't be read shows no entries. */
	private void show(File d) {
		dir = d;
		setTitle(d.getPath());
		entries.clear();
		adapter.clear();
		File[] files = d.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				if (f.isDirectory() || mode != IFileProvider.FilterMode.DirectoriesOnly) {
					entries.add(f);
					adapter.add(f.getName());
				}
		}
	}

	private void finishWith(File f) {
		ArrayList<LocalFile> results = new ArrayList<LocalFile>();
		results.add(new LocalFile(f.getPath()));
		Intent data = new Intent();
		data.putExtra(_Results, results);
		setResult(RESULT_OK, data);
		finish();
	}
}
