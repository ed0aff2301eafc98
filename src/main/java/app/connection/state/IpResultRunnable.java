package app.connection.state;

/**
 * Runs on the UI thread with the public address from the IP check; a failed check (null) shows a
 * dash.
 */
public final class IpResultRunnable implements Runnable {
    public final ActivityHolder holder;
    public final String address;

    public IpResultRunnable(ActivityHolder holder, String address) {
        this.holder = holder;
        this.address = address;
    }

    @Override
    public void run() {
        holder.ipView.setText(address != null ? address : "-");
    }
}
