/*
 * Lists four libraries, each paired with its text, in a ListView filled by LibraryListAdapter.
 */
package com.beltavik.flickcast.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltavik.flickcast.R;
import com.beltavik.flickcast.ui.LibraryListAdapter;

public class LibrariesFragment extends Fragment {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_libraries, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list);
        // The two arrays are parallel: entry i of libraries goes with entry i of libraryContent,
        // so adding a library means extending both arrays at the same position.
        String[] libraries = new String[]{a(R.string.library_2), a(R.string.library_3), a(R.string.library_4), a(R.string.library_5)};
        String[] libraryContent = new String[]{a(R.string.library_content_2), a(R.string.library_content_3), a(R.string.library_content_4), a(R.string.library_content_5)};
        listView.setAdapter(new LibraryListAdapter(m(), libraries, libraryContent));

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }
}
