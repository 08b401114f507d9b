/*
 * Holds one tracked event: a default name, numeric value and parameter map, plus per-channel
 * overrides for each of these and per-channel on/off switches. Instances are built only through
 * the nested Builder, whose setters fill its maps. build() copies those maps into a new event.
 * Callers pass a channel key to the getters, which fall back to the default when the channel has
 * no override. track() hands the finished event and a Context to WATrackProxy.trackEvent.
 */
package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.track.WATrackProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * This represents an event. An event is a data collection point. You can use
 * events to track user actions such as login, level achieved, a shop
 * transaction, tutorial completion, etc.
 */
public class WAEvent {

	private float defaultValue = 0;
	private Map<String, Object> defaultEventValues = new HashMap<>();
	/**
	 * Holds only false values, because disableChannel is the only writer. Any channel missing here
	 * counts as enabled.
	 */
	private Map<String, Boolean> channelSwitchMap = new HashMap<>();
	private Map<String, String> eventNameMap = new HashMap<>();
	private String defaultEventName;
	private Map<String, Float> valueMap = new HashMap<>();
	/**
	 * Maps each channel key to its own parameter map. These are kept apart from defaultEventValues
	 * and are not merged with them here.
	 */
	private Map<String, Map<String, Object>> eventValueMap = new HashMap<>();

	private WAEvent(){}


	/**
	 * Copies each builder map's entries into this event's maps with putAll, so later puts on the
	 * builder's top-level maps do not change this event.
	 */
	protected WAEvent(Builder builder){
		this.defaultEventName = builder.defaultEventName;
		this.defaultValue = builder.defaultValue;
		defaultEventValues.putAll(builder.defaultEventValues);
		channelSwitchMap.putAll(builder.channelSwitchMap);
		eventNameMap.putAll(builder.eventNameMap);
		valueMap.putAll(builder.valueMap);
		eventValueMap.putAll(builder.eventValueMap);
	}

	public boolean isChannelEnabled(String channel) {
		// A null channel is treated as enabled rather than looked up.
		if (channel == null) return true;
		if (channelSwitchMap.containsKey(channel)) {
			// Unboxes the stored Boolean. Only false is ever stored, so a present key means
			// disabled.
			return channelSwitchMap.get(channel);
		}
		return true;
	}

	public String getDefaultEventName() {
		return defaultEventName;
	}

	public String getChannelEventName(String channel) {
		// Example: with default name "login" and setChannelEventName("a", "signin"), channel "a"
		// gets "signin" and any other channel gets "login".
		return eventNameMap.containsKey(channel) ? eventNameMap.get(channel) : defaultEventName;
	}

	/**
	 * True when the channel has no name override, so getChannelEventName would return the default
	 * name.
	 */
	public boolean isDefaultEventName(String channel) {
		return !eventNameMap.containsKey(channel);
	}

	public float getDefaultValue() {
		return defaultValue;
	}

	public float getChannelValue(String channel) {
		// Falls back to defaultValue, which is 0 unless setDefaultValue was called.
		return valueMap.containsKey(channel) ? valueMap.get(channel) : defaultValue;
	}

	public Map<String, Object> getDefaultEventValues() {
		return defaultEventValues;
	}

	public Map<String, Object> getChannelEventValues(String channel) {
		// Unlike the name and value getters, this returns null for a channel with no override
		// instead of the defaults.
		return eventValueMap.containsKey(channel) ? eventValueMap.get(channel) : null;
	}

	public void track(Context context) {
		WATrackProxy.trackEvent(context, this);
	}

	public static class Builder {
		private float defaultValue = 0;
		private Map<String, Object> defaultEventValues = new HashMap<>();
		private Map<String, Boolean> channelSwitchMap = new HashMap<>();
		private Map<String, String> eventNameMap = new HashMap<>();
		private String defaultEventName;
		private Map<String, Float> valueMap = new HashMap<>();
		private Map<String, Map<String, Object>> eventValueMap = new HashMap<>();

		public Builder setDefaultEventName (String eventName) {
			defaultEventName = eventName;
			return this;
		}

		public Builder setDefaultValue(float defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		public Builder setDefaultEventValues(Map<String, Object> defaultEventValues) {
			// A null or empty map is ignored. Otherwise entries are merged into what is already
			// there, and repeated keys keep the later value.
			if (defaultEventValues != null && !defaultEventValues.isEmpty()) {
				this.defaultEventValues.putAll(defaultEventValues);
			}
			return this;
		}

		public Builder addDefaultEventValue(String valueName, Object value) {
			this.defaultEventValues.put(valueName, value);
			return this;
		}

		public Builder setChannelEventValues(String channel, Map<String, Object> eventValues) {
			if (channel == null) return this;
			// Merges into the channel's map if it exists. Otherwise it creates a fresh map so that
			// the caller's map is not stored.
			if (eventValueMap.containsKey(channel)) {
				eventValueMap.get(channel).putAll(eventValues);
			} else {
				Map<String, Object> channelValues = new HashMap<>();
				channelValues.putAll(eventValues);
				eventValueMap.put(channel, channelValues);
			}
			return this;
		}

		public Builder addChannelEventValue(String channel, String valueName, Object value) {
			// Null channels are dropped silently, as in every per-channel setter here.
			if (channel == null) return this;
			if (eventValueMap.containsKey(channel)) {
				eventValueMap.get(channel).put(valueName, value);
			} else {
				Map<String, Object> channelValues = new HashMap<>();
				channelValues.put(valueName, value);
				eventValueMap.put(channel, channelValues);
			}
			return this;
		}

		public Builder setChannelEventName(String channel, String eventName) {
			if (channel == null) return this;
			eventNameMap.put(channel, eventName);
			return this;
		}

		public Builder setChannelValue(String channel, float value) {
			if (channel == null) return this;
			valueMap.put(channel, value);
			return this;
		}

		public Builder disableChannel(String channel) {
			if (channel == null) return this;
			// There is no setter that writes true, so a disabled channel stays disabled on this
			// builder.
			channelSwitchMap.put(channel, false);
			return this;
		}

		public WAEvent build() {
			// Can be called more than once; each call gives a separate event with copies of the
			// current builder maps.
			return new WAEvent(this);
		}
	}

}
