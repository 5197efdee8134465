/*
 * Sets the title view of the activity reached through holder.parent.owner to the two strings
 * joined by one space, for example "a" and "b" giving "a b". It also makes the menu button
 * visible, since 0 is View.VISIBLE.
 */
package app.batterycheck;

public final class UpdateStatusRunnable implements Runnable {
    public final ParentHolder holder;
    public final String text1;
    public final String text2;

    public UpdateStatusRunnable(ParentHolder parentHolder, String text1, String text2) {
        this.holder = parentHolder;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public final void run() {
        this.holder.parent.owner.activity.title.setText(this.text1 + " " + this.text2);
        this.holder.parent.owner.activity.menuButton.setVisibility(0);
    }
}
