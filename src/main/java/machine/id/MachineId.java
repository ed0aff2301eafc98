/*
 * Records a device identifier token, the time it was created and the SDK level at that moment,
 * serialized by Gson under fixed JSON keys. Equality and hashing cover all three fields, so a
 * HashSet of archived ids drops only exact matches. Ordering uses creation time alone.
 */
package machine.id;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MachineId implements Comparable<MachineId> {
	@SerializedName("i8a9f0opPa7b")
	private final String token;
	@SerializedName("58jd6qy1N9")
	private final long timestamp;
	@SerializedName("c7ll4y")
	private final int sdkInt;

	public MachineId(String token) {
		this.token = token;
		this.timestamp = System.currentTimeMillis();
		this.sdkInt = Build.VERSION.SDK_INT;
	}

	public String getToken() {
		return this.token;
	}

	@Override
	public int compareTo(MachineId other) {
		// Sorts oldest first. Two ids created in the same millisecond compare as 0 even when their
		// tokens differ.
		return Long.compare(this.timestamp, other.timestamp);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && this.getClass() == o.getClass()) {
			MachineId machineId = (MachineId) o;
			return this.timestamp != machineId.timestamp ? false : (this.sdkInt != machineId.sdkInt ? false :
				this.token.equals(machineId.token));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(new Object[]{this.token, this.timestamp, this.sdkInt});
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		String className = this.getClass().getSimpleName();
		return builder.append(className).append(" { \n    token='").append(this.token).append('\'').append(",\n    timestamp=").append(this.timestamp).append(",\n    sdkInt=").append(this.sdkInt).append(" \n}").toString();
	}
}
