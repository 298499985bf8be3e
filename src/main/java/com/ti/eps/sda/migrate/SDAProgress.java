package com.ti.eps.sda.migrate;

import com.ti.eps.sda.SDAMessages;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Small window that shows the steps of a migration.
 */
final class SDAProgress
{
    /**
     * The window, null until shown.
     */
    private JFrame frame = null;

    /**
     * Text of the current step.
     */
    private JLabel step = null;

    /**
     * Shows the window, titled with the application id, with the application
     * image above the step text and the application icon as its icon.
     */
    void showProgress(final String appId, final Image appImage,
        final Image appIcon)
    {
        frame = new JFrame(appId);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (appIcon != null)
        {
            frame.setIconImage(appIcon);
        }
        if (appImage != null)
        {
            frame.add(new JLabel(new ImageIcon(appImage)), BorderLayout.NORTH);
        }
        step = new JLabel(" ");
        step.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        frame.add(step, BorderLayout.CENTER);
        final JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        frame.add(bar, BorderLayout.SOUTH);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Shows the text of the step named by key.
     */
    void updateProgress(final String key)
    {
        step.setText(SDAMessages.getString(key));
        frame.pack();
    }

    /**
     * Closes the window.
     */
    void disposeProgress()
    {
        frame.dispose();
    }
}
