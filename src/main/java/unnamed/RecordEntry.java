/*
 * Immutable record that Gson maps to the JSON keys record_status, record_type and record_contain.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class RecordEntry {
	@SerializedName("record_status")
	public final int recordStatus;

	@SerializedName("record_type")
	public final int recordType;

	@SerializedName("record_contain")
	public final String recordContain;

	/**
	 * The arguments come in the order type, status, contain, which differs from the field order.
	 */
	public RecordEntry(int type, int status, String contain) {
		this.recordStatus = status;
		this.recordType = type;
		this.recordContain = contain;
	}
}
