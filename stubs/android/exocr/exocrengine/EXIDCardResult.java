/* Stand-in for the exocr ID-card OCR SDK, which cannot be had here; written from its callers only. */
package exocr.exocrengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the exocr ID-card OCR SDK's scan result (written from its caller
 * CustomInsureStep5_3): type 1 is the front side, with name and card number.
 */
public class EXIDCardResult implements Parcelable {

	public int type;
	public String name;
	public String cardnum;

	public EXIDCardResult() {
	}

	protected EXIDCardResult(Parcel in) {
		type = in.readInt();
		name = in.readString();
		cardnum = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(cardnum);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
		@Override
		public EXIDCardResult createFromParcel(Parcel in) {
			return new EXIDCardResult(in);
		}

		@Override
		public EXIDCardResult[] newArray(int size) {
			return new EXIDCardResult[size];
		}
	};
}
