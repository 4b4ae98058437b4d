package com.privomex.fighter.idiom;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privomex.fighter.R;

/** Hosts the idiom game (IdiomFragment), opened from the Task tab and the More play tab. */
public class IdiomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom);
        // Only on a first start: after recreation the fragment manager restores IdiomFragment
        // itself, and replacing here would build a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.idiom_container, new IdiomFragment())
                    .commit();
        }
    }
}
