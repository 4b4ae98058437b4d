/*
 * Empty marker the fragment puts first in a fresh list to get a header row.
 */
package app.livecard.ui;

public class HeaderItem {
}
