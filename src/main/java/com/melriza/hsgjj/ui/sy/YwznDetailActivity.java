package com.melriza.hsgjj.ui.sy;

import android.app.Activity;

/**
 * PLACEHOLDER only so issue 6's worktree compiles: the real YwznDetailActivity is written by
 * issue 4. The merger drops this file.
 */
public class YwznDetailActivity extends Activity {
}
