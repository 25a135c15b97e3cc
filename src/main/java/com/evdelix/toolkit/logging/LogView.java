/*
 * TextView showing a rolling log of lines. Writes go into a shared line buffer, trimming drops the
 * oldest lines above lineCount, and each change rebuilds the whole text and posts it through a
 * Handler so setText runs on the handler's thread.
 */
package com.evdelix.toolkit.logging;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdelix.toolkit.string.StringHelper;

import java.util.ArrayList;

public class LogView extends TextView {
    private static final String TAG = "LogView";
    /**
     * The buffer is static and shared by every LogView, so each instance shows and trims the same
     * lines. Writes, trims and refreshes are synchronised on the buffer.
     */
    private static final ArrayList<String> buffer = new ArrayList<String>();
    /**
     * Handler() binds to the Looper of the thread that constructs the view, so write may be called
     * from other threads while setText runs on that one.
     */
    private final Handler mainThread = new Handler();
    /**
     * Per instance, yet each trim removes from the shared buffer, so a view with a small count
     * shortens what every view shows.
     */
    private int lineCount = 13;

    public LogView(Context context) {
        super(context);
    }

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        trimToLineCount();
    }

    private void trimToLineCount() {
        synchronized (buffer) {
            while (buffer.size() > lineCount) {
                buffer.remove(0);
            }
            refresh();
        }
    }

    public void write(Object... objects) {
        String line = StringHelper.concat(objects);
        synchronized (buffer) {
            buffer.add(line);
            trimToLineCount();
        }
    }

    public void writeToLine(int lineNumber, Object... objects) {
        synchronized (buffer) {
            if (lineNumber >= 0 && lineNumber < buffer.size()) {
                String message = StringHelper.concat(objects);
                // Removing and re-inserting at the same index replaces the line in place; an
                // out-of-range index is silently ignored.
                buffer.remove(lineNumber);
                buffer.add(lineNumber, message);
                trimToLineCount();
            }
        }
    }

    public void writeToLastLine(Object... objects) {
        writeToLine(buffer.size() - 1, objects);
    }

    public void writeToLineFromEnd(int lineNumber, Object... objects) {
        // 0 means the last line; with 5 lines, lineNumber 1 targets index 3. On an empty buffer
        // writeToLastLine passes -1, which writeToLine ignores.
        writeToLine(buffer.size() - lineNumber - 1, objects);
    }


    public void removeLine(int lineNumber) {
        synchronized (buffer) {
            // No bounds check here; ArrayList.remove throws IndexOutOfBoundsException for an index
            // outside the buffer.
            buffer.remove(lineNumber);
            trimToLineCount();
        }
    }

    public void clearAll() {
        synchronized (buffer) {
            buffer.clear();
            trimToLineCount();
        }
    }

    public void refresh() {
        StringBuilder builder = new StringBuilder();
        synchronized (buffer) {
            for (String line : buffer) {
                // Every line, the last included, ends with a newline; building under the lock
                // makes the posted text a consistent snapshot.
                builder.append(line).append("\n");
            }
        }
        mainThread.post(new UpdateRunnable(builder.toString()));
    }

    private class UpdateRunnable implements Runnable {
        private String text;

        public UpdateRunnable(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            setText(text);
        }
    }
}
