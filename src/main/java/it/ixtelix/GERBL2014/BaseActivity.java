/*
 * Gives the app's screens one shared lifecycle: subclasses supply layout, content, focus, state
 * and cleanup hooks, and this class calls them from the Android lifecycle, turning an
 * OutOfMemoryError or RuntimeException into an alert. Navigation uses a static Intent list and
 * index shared by all instances. launchActivity adds an Intent and either starts it (first entry)
 * or finishes the current screen; a screen that has itself launched before then starts the top
 * Intent from onResume. closeActivity marks a pending return, so that resume drops the top entry
 * and starts the one below.
 */
package it.ixtelix.GERBL2014;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseActivity extends BaseGameActivity {

    /**
     * Static and shared by all screens; onResume passes it as forceReload, so the first resume
     * after create, back, launch or close passes false and later resumes pass true.
     */
    private static boolean isResumed = false;

	private boolean restartOnResume = false;
	private int layoutId;
	/**
	 * Index of the top Intent, -1 when empty; each add comes with an increment and each remove
	 * with a decrement, keeping it at activityStack.size() - 1.
	 */
	private static int stackIndex = -1;
    /**
     * Set by closeActivity and cleared by launchActivity and resumePendingActivity.
     */
    private static boolean pendingReturn;
	static private ArrayList<Intent> activityStack = new ArrayList<Intent>();

	public BaseActivity(boolean flag) {
		super(flag);
	}
	
	// Metodi da ridefinire nelle classi specifiche
	
	protected abstract int getLayoutId();

	public abstract void reloadData();
	
	/**
	 * An IOException from here reaches onResume's generic catch, which prints it and shows the
	 * runtime error alert.
	 */
	protected abstract void loadContent(boolean forceReload) throws IOException;

	protected abstract void onFocusGained();
	
	protected abstract void saveState();

	protected abstract void onFocusLost();

	/**
	 * Returning false makes onBackPressed swallow the back key.
	 */
	protected abstract boolean canGoBack();
	
	protected abstract void fitAdLayout();
	
	protected abstract void releaseResources();
	
	public abstract void refreshView();

	// metodi generici
    private void showOutOfMemoryAlert(String error){
        // The failing lifecycle step is logged, and the dialog's OK button closes this screen
        // through OutOfMemoryDismissListener.
        Log.e("RIFRA", "outOfMemoryAlert --- " + error);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.OutOfMemoryErrorTitle);
    	builder.setMessage(R.string.OutOfMemoryErrorMess);
    	builder.setPositiveButton("OK",new OutOfMemoryDismissListener(this));
    	AlertDialog alert = builder.create();
        alert.show();
   }
    
    private void showRuntimeErrorAlert(String error){
        // Uses the same title and message strings as the out-of-memory alert; only the log text
        // and the OK listener differ.
        Log.e("RIFRA", "RuntimeExceptionAlert --- " + error);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.OutOfMemoryErrorTitle);
    	builder.setMessage(R.string.OutOfMemoryErrorMess);
    	builder.setPositiveButton("OK",new RuntimeErrorDismissListener(this));
    	AlertDialog alert = builder.create();
        alert.show();
   }

	@Override
	public void onBackPressed() {
		boolean flg = canGoBack();
		// Reset whether or not back is allowed, so the next resume reloads with forceReload false.
		isResumed = false;
		if (flg == true) {
			super.onBackPressed();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			layoutId = getLayoutId();
			isResumed = false;

		} catch (OutOfMemoryError e) {
			showOutOfMemoryAlert("onCreate");
		} catch (RuntimeException e) {
			showRuntimeErrorAlert("onCreate");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {

		super.onDestroy();

		releaseResources();
		System.gc();
	}

	protected void onPause() {
		try {
			super.onPause();
			saveState();
		} catch (OutOfMemoryError e) {
			showOutOfMemoryAlert("onPause");
		} catch (RuntimeException e) {
			showRuntimeErrorAlert("onPause");
		}
	}

	protected void onResume() {
		try {
			super.onResume();
			// Runs while isResumed is still false, which resumePendingActivity requires.
			resumePendingActivity();

			loadContent(isResumed);

			// Set only after loadContent succeeds; if it throws, the next resume again passes
			// false.
			isResumed = true;

		} catch (OutOfMemoryError e) {
			showOutOfMemoryAlert("onResume");
		} catch (RuntimeException e) {
			showRuntimeErrorAlert("onResume");
		} catch (Exception e) {
			e.printStackTrace();
			showRuntimeErrorAlert("onResume");
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus) {
				onFocusGained();
			} else {
				onFocusLost();
			}
		} catch (OutOfMemoryError e) {
			showOutOfMemoryAlert("onWindowFocusChanged");
		} catch (RuntimeException e) {
			showRuntimeErrorAlert("onWindowFocusChanged");
		}
	}
	
    private void resumePendingActivity() {
		// Only a screen that called launchActivity(onResume true) acts here. Example: stack [B,
		// C], index 1, pending return: C is removed, index becomes 0 and B starts; popping the
		// last entry leaves index -1 and starts nothing.
		if (!isResumed && stackIndex != -1 && restartOnResume) {
            if (pendingReturn)
            {
                activityStack.remove(stackIndex);
                stackIndex--;
                if (stackIndex > -1)
                {
                    startActivity(activityStack.get(stackIndex));
                }
            }
            else
            {
                startActivity(activityStack.get(stackIndex));
            }
            pendingReturn = false;
		}
	}
    
	public void launchActivity(Intent intent, boolean onResume, int requestCode)
	{
		restartOnResume = onResume;
        pendingReturn = false;
		if (stackIndex == -1) {
			stackIndex++;
			activityStack.add(intent);
            // A requestCode of -1 means a plain start with no result expected.
            if (requestCode == -1) this.startActivity(intent);
            else this.startActivityForResult(intent, requestCode);
		} else {
				stackIndex++;
				activityStack.add(intent);
				// Clears the shared flag so the screen that resumes next runs
				// resumePendingActivity and starts this Intent.
				isResumed = false;
				finish();		
		}

	}

    public void closeActivity()
    {
        this.finish();
        isResumed = false;
        pendingReturn = true;
    }

}
