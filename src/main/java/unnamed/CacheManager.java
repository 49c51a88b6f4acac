/*
 * Rebuilds the in-memory cache chains from a record store at construction and trims the cache
 * every 30 seconds on a shared timer. getCached and putCached pass straight through to
 * CachedRecord.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public final class CacheManager extends TimerTask{
	private static Timer timer;
	public static RecordStore cacheStore = null;
	
	public CacheManager(){
		try {
			cacheStore = RecordStore.openRecordStore("TWCICACHE",true);
			RecordComparator byDate = new RecordComparator(){
				public final int compare(byte[] a, byte[] b) {
					// Records with a larger 8-byte value at offset 5 come first, so each chain
					// runs from largest to smallest; equal values never compare as equivalent.
					return (CacheManager.readLong(a,5) > CacheManager.readLong(b,5)) ? -1:1;
				}};
			// matches records whose first byte maps to the current type slot
			class TypeFilter implements RecordFilter {
				public byte type;
				public final boolean matches(byte[] a) {
					return (CachedRecord.typeSlots[a[0]] == this.type);
				}
			}
			TypeFilter forType = new TypeFilter();
			CachedRecord record;
			// For each of the four type slots, the first matching record becomes the head, each
			// later one links to the one before it, and the last becomes the tail.
			for(byte t = 0; t < 4; t++){
				forType.type = t;
				RecordEnumeration re = cacheStore.enumerateRecords(forType, byDate, false);
				if(re.hasNextElement()){
					record = new CachedRecord(re.nextRecordId(), null);
					CachedRecord.setHead(record);
					while(re.hasNextElement()){
						record = new CachedRecord(re.nextRecordId(), record);
					}
					CachedRecord.setTail(record);
				}
				re.destroy();
			}
		} catch (Exception e) {
		}
	}
	
	public final static WeatherResponse getCached(String url){
		return CachedRecord.get(url);
	}
	
	public final static void putCached(String url, WeatherResponse w){
		CachedRecord.put(w, url);
	}
	
	public final void start(){
		if(timer == null){
			timer = new Timer();
		}
		// Runs the first trim at once, then every 30000 ms.
		timer.scheduleAtFixedRate(this, 0, 30000);	
	}
	
	public final void run(){
		CachedRecord.trimCache();
	}
		
	public final static int readInt(byte[] b, int offset){
		// Reads big-endian, so bytes 00 00 01 02 at the offset give 258.
		return (b[offset]&0xff)<<24|(b[offset+1]&0xff)<<16|(b[offset+2]&0xff)<<8|b[offset+3]&0xff;
	}

	public final static long readLong(byte[] b, int offset){

		return ((long)(b[offset]&0xff))<<56|((long)(b[offset+1]&0xff))<<48|((long)(b[offset+2]&0xff))<<40|((long)(b[offset+3]&0xff))<<32
				|((long)(b[offset+4]&0xff))<<24|((long)(b[offset+5]&0xff))<<16|((long)(b[offset+6]&0xff))<<8|((long)(b[offset+7]&0xff));

	}	
}
