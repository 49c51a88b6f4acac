package unnamed;

import TWC.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public final class CachedRecord
{
	/**
	 * Lifetimes in 30-second units, indexed by slots 0 to 2. With 1, trimCache drops entries older
	 * than 30000 ms.
	 */
	public static final int[] lifetimes = {1, 1, 1};
	/**
	 * One most-recent-first list per slot 0 to 3; slot 4 types never get a list.
	 */
	private static CachedRecord[] headByType = {null, null, null, null};
	private static CachedRecord[] lastByType = {null, null, null, null};
	private static int maxBytes = 50;
	private static int minMemory = 50;
	// Cache list slot for each response type; slot 4 means the type is never cached.
	public static final byte[] typeSlots = {
		1, 0, 2, 2, 0, 3, 4, 1,
		1, 1, 4, 4, 4, 2, 4, 2,
		1, 1, 1, 4, 4, 1, 4
	};

	public long timestamp;
	public byte type;
	private int recordId = -1;
	public int keyHash;
	public CachedRecord next = null;
	public CachedRecord previous = null;
	private String key = null;
	private int size;
	public WeatherResponse value = null;

	public CachedRecord(WeatherResponse value, String cacheKey)
	{
		this.value = value;
		timestamp = Application.currentTime;
		type = value.getType();
		timestamp = new Date().getTime();
		keyHash = cacheKey.hashCode();
		// Slot 3 records store their key string. They also drop value after saving, so every get
		// reloads the value from the store.
		if(typeSlots[type] == 3)
		{
			key = cacheKey;
		}
		moveToFront();
		save();
		if(typeSlots[type] == 3)
		{
			this.value = null;
		}
	}

	/**
	 * Rebuilds a record from the store, reading only its header; value stays null until reload.
	 * Any read error is swallowed and leaves fields at defaults.
	 */
	public CachedRecord(int recordId, CachedRecord previous)
	{
		this.recordId = recordId;
		try
		{
			byte[] data = CacheManager.cacheStore.getRecord(this.recordId);
			size = data.length;
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream inputStream = new DataInputStream(byteStream);
			value = null;
			load(inputStream);
			if(previous != null)
			{
				this.previous = previous;
				previous.next = this;
			}
		}
		catch(Exception exception)
		{
		}
	}

	public static final void setHead(CachedRecord record)
	{
		headByType[typeSlots[record.type]] = record;
	}

	public static final void setTail(CachedRecord record)
	{
		lastByType[typeSlots[record.type]] = record;
	}

	/**
	 * An existing entry whose key hash matches is updated in place, so it keeps its record id.
	 */
	public static final synchronized void put(WeatherResponse response, String key)
	{
		if(typeSlots[response.getType()] == 4)
		{
			return;
		}
		CachedRecord existing = find(key);
		if(existing != null)
		{
			existing.timestamp = new Date().getTime();
			existing.value = response;
			existing.save();
			existing.moveToFront();
			if(typeSlots[existing.type] == 3)
			{
				existing.value = null;
			}
		}
		else
		{
			new CachedRecord(response, key);
		}
	}

	/**
	 * Reloads the value if it is not in memory, then marks the record as most recently used.
	 */
	private WeatherResponse resolve()
	{
		if(value == null)
		{
			reload();
		}
		moveToFront();
		WeatherResponse result = value;
		if(typeSlots[type] == 3)
		{
			value = null;
		}
		return result;
	}

	public static final synchronized WeatherResponse get(String key)
	{
		CachedRecord record = find(key);
		if(record != null)
		{
			return record.resolve();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Unlinks the record and reinserts it at the head. If the list was empty, it also becomes the
	 * tail.
	 */
	private void moveToFront()
	{
		if(this == headByType[typeSlots[type]])
		{
			return;
		}
		if(this == lastByType[typeSlots[type]])
		{
			lastByType[typeSlots[type]] = previous;
		}
		if(previous != null)
		{
			previous.next = next;
		}
		if(next != null)
		{
			next.previous = previous;
		}
		previous = null;
		next = headByType[typeSlots[type]];
		if(headByType[typeSlots[type]] != null)
		{
			headByType[typeSlots[type]].previous = this;
		}
		headByType[typeSlots[type]] = this;
		if(lastByType[typeSlots[type]] == null)
		{
			lastByType[typeSlots[type]] = this;
		}
	}

	/**
	 * Layout: type byte, key hash int, timestamp long, key UTF (slot 3 only), then the response's
	 * own fields. A new record first evicts until the store has room or nothing is left to evict.
	 */
	private void save()
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.writeByte(value.getType());
			outputStream.writeInt(keyHash);
			outputStream.writeLong(timestamp);
			if(typeSlots[type] == 3)
			{
				outputStream.writeUTF(key);
			}
			value.write(outputStream);
			outputStream.flush();
			size = byteStream.size();
			if(recordId == -1)
			{
				while(CacheManager.cacheStore.getSizeAvailable() < size && evictOne())
				{
				}
				recordId = CacheManager.cacheStore.addRecord(byteStream.toByteArray(), 0, byteStream.size());
			}
			else
			{
				CacheManager.cacheStore.setRecord(recordId, byteStream.toByteArray(), 0, byteStream.size());
			}
		}
		catch(Exception exception)
		{
		}
	}

	/**
	 * Reads the header in the same order that save writes it.
	 */
	private void load(DataInputStream inputStream) throws IOException
	{
		type = inputStream.readByte();
		keyHash = inputStream.readInt();
		timestamp = inputStream.readLong();
		if(typeSlots[type] == 3)
		{
			key = inputStream.readUTF();
		}
	}

	private void reload()
	{
		try
		{
			byte[] data = CacheManager.cacheStore.getRecord(recordId);
			size = data.length;
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream inputStream = new DataInputStream(byteStream);
			load(inputStream);
			switch(type)
			{
				case 10:
					value = new LocationInfo(data);
					break;
				case 8:
					value = new ForecastRequest(inputStream);
					break;
				case 9:
					value = new HourlyForecast(inputStream);
					break;
				case 16:
					value = new DayForecast(inputStream);
					break;
				case 1:
					value = new TerminalListing(inputStream);
					break;
				case 13:
					value = new PollenForecast(inputStream);
					break;
				case 17:
					value = new TropicalForecast(inputStream);
					break;
				case 18:
					value = new RegionList(inputStream);
					break;
				case 2:
					value = new AirQuality(inputStream);
					break;
				case 15:
					value = new DailyWeather(inputStream);
					break;
				case 7:
					value = new EventDetails(inputStream);
					break;
				case 5:
					// The offset is the header length. For a slot 3 record with a 10-character
					// ASCII key: 1+4+8+2+10 = 25 bytes, so the payload is data.length - 25 bytes.
					value = new BinaryRecord(data, data.length - byteStream.available(), byteStream.available());
					break;
				case 3:
					value = new MonthlyWeather(inputStream);
					break;
				case 0:
					value = new StoryFeed(inputStream);
					break;
				case 21:
					value = new AlertTask(inputStream);
					break;
				case 11:
					value = new SevereWeatherAlert(inputStream);
					break;
				// Types not listed here leave value null.
				default:
					break;
			}
		}
		catch(Exception exception)
		{
		}
	}

	/**
	 * Matches on the hash code only, so two keys with the same hash share one entry. The first
	 * match in slot order wins.
	 */
	private static CachedRecord find(String key)
	{
		int hash = key.hashCode();
		for(byte type = 0; type < 4; type++)
		{
			for(CachedRecord current = headByType[type]; current != null; current = current.next)
			{
				if(hash == current.keyHash)
				{
					return current;
				}
			}
		}
		return null;
	}

	/**
	 * Only slots 0 to 2 expire here. Walking from the newest entry, values are dropped from memory
	 * once the kept size passes maxBytes or free memory falls below minMemory. The records stay in
	 * the store.
	 */
	public static final synchronized void trimCache()
	{
		System.gc();
		Runtime rt = Runtime.getRuntime();
		long totalSize = 0L;
		long now = new Date().getTime();
		for(byte type = 0; type < 3; type++)
		{
			long cutoff = now - 30000L * lifetimes[type];
			for(CachedRecord current = headByType[type], next; current != null; current = next)
			{
				// Read before removeEntry, which clears the links.
				next = current.next;
				if(current.timestamp < cutoff)
				{
					removeEntry(current);
				}
				else
				{
					totalSize += current.size;
				}
				if(totalSize > maxBytes || rt.freeMemory() < minMemory)
				{
					current.value = null;
				}
			}
		}
	}

	/**
	 * Unlinks the record even if the store deletion fails.
	 */
	private static void removeEntry(CachedRecord record)
	{
		try
		{
			CacheManager.cacheStore.deleteRecord(record.recordId);
		}
		catch(Exception exception)
		{
		}
		if(record == headByType[typeSlots[record.type]])
		{
			headByType[typeSlots[record.type]] = record.next;
		}
		if(record == lastByType[typeSlots[record.type]])
		{
			lastByType[typeSlots[record.type]] = record.previous;
		}
		if(record.next != null)
		{
			record.next.previous = record.previous;
		}
		if(record.previous != null)
		{
			record.previous.next = record.next;
		}
		record.value = null;
		record.key = null;
		record.next = null;
		record.previous = null;
	}

	// Removes the oldest entry of the highest slot that has one; returns whether an entry was removed.
	private static boolean evictOne()
	{
		for(byte type = 3; type >= 0; type--)
		{
			CachedRecord current = lastByType[type];
			if(current != null)
			{
				removeEntry(current);
				return true;
			}
		}
		return false;
	}
}
