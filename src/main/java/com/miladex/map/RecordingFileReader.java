/*
 * Reads .tlr recording files back into objects. readHeader parses only the three header lines,
 * while readRecording parses them and then every location line into a LocationRecording. Both
 * return null for a null or missing file or for a header that fails parsing, and parseHeader
 * reports each kind of header failure through analytics before it gives up.
 */
package com.miladex.map;

import android.text.TextUtils;

import com.miladex.analytics.Analytics;
import com.miladex.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingFileReader {

    /**
     * An IOException while reading leaves the result null. A header that fails parsing returns
     * null before any location is read, and the reader is still closed.
     */
    public static LocationRecording readRecording(File file) {
        if(file == null || !file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        LocationRecording recording = null;
        try {
            FileInputStream fin = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fin, "UTF8"));
            RecordingHeader header = parseHeader(reader);
            if(header == null) {
                return null;
            }
            List<LocationRecordData> locations = parseLocations(reader);
            recording = new LocationRecording(header, locations);
        }
        catch(IOException e) {
        }
        finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return recording;
    }

    /**
     * Reads only the first three lines. Any exception, including one from parseHeader, gives null.
     */
    public static RecordingHeader readHeader(File file) {
        if(file == null || !file.exists()) {
            return null;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin, "UTF8"));
            return parseHeader(reader);
        } catch (Exception e) {
            return null;
        } finally {
            if(fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Expects the lines in the order writeRecordingHeader writes them, e.g. #VERSION:002 gives
     * version 2 and #DURATION:0000000120 gives 120. The text after #HEADER: is split on
     * underscores and taken by position as device id, label and start time, so an underscore
     * inside the device id or label moves the later fields. Fewer than three parts gives null.
     */
    private static RecordingHeader parseHeader(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if(TextUtils.isEmpty(line) || !line.startsWith(RecordingFileManager.VERSION_TAG)) {
            Analytics.trackError("LOCATION_RECORDING_VERSION_NULL");
            return null;
        }
        int version = 0;
        String versionStr = line.substring(RecordingFileManager.VERSION_TAG.length());
        try {
            version = Integer.parseInt(versionStr);
        } catch (NumberFormatException e) {
            Analytics.trackError("LOCATION_RECORDING_VERSION_NULL");
            return null;
        }

        line = reader.readLine();
        if(TextUtils.isEmpty(line) || !line.startsWith(RecordingFileManager.DURATION_TAG)) {
            Analytics.trackError("LOCATION_RECORDING_DURATION_NULL");
            return null;
        }
        int duration = 0;
        String durationStr = line.substring(RecordingFileManager.DURATION_TAG.length());
        try {
            duration = Integer.parseInt(durationStr);
        } catch (NumberFormatException e) {
            Analytics.trackError("LOCATION_RECORDING_DURATION_NULL");
            return null;
        }

        line = reader.readLine();
        if(TextUtils.isEmpty(line) || !line.startsWith(RecordingFileManager.HEADER_TAG)) {
            Analytics.trackError("LOCATION_RECORDING_HEADER_NULL");
            return null;
        }

        String headerStr = line.substring(RecordingFileManager.HEADER_TAG.length());
        String[] tokens = headerStr.split("_");
        if(tokens.length < 3) {
            Analytics.trackError("LOCATION_RECORDING_HEADER_NULL");
            return null;
        }

        String deviceId = tokens[0];
        String label = tokens[1];
        Date startTime = TimeUtils.parseFileName(tokens[2]);
        RecordingHeader header = new RecordingHeader(deviceId, label, startTime, duration, version);
        return header;
    }

    /**
     * A line that splits on ':' into exactly two parts is a location of the form time:lat,lng, and
     * it starts a record with zero accuracy and altitude and an empty provider. Any other line is
     * a detail line for the last record: it needs at least three ';'-separated parts, the keys a,
     * b and c set accuracy, altitude and provider, and values that don't parse are skipped.
     */
    private static List<LocationRecordData> parseLocations(BufferedReader reader)  throws IOException {
        List<LocationRecordData> locations = new ArrayList<LocationRecordData>();
        String line;
        LocationRecordData record = null;
        while ((line = reader.readLine()) != null) {
            String[] tokens = line.split(":");
            if(tokens.length != 2) {
                if(record == null) {
                    continue;
                }
                String[] detailTokens = line.split(";");
                if(detailTokens.length < 3) {
                    continue;
                }
                for(String detToken : detailTokens) {
                    String[] detailValueToken = detToken.split("=");
                    if(detailValueToken.length < 2) {
                        continue;
                    }
                    if(detailValueToken[0].equals("a")) {
                        try {
                            record.setAccuracy(Float.valueOf(detailValueToken[1]));
                        } catch (NumberFormatException e) {
                        }
                    }
                    else if(detailValueToken[0].equals("b")) {
                        try {
                            record.setAltitude(Double.valueOf(detailValueToken[1]));
                        } catch (NumberFormatException e) {
                        }
                    }
                    else if(detailValueToken[0].equals("c")) {
                        record.setProvider(detailValueToken[1]);
                    }
                }
                // Clears the record so a second detail line can't change it. A detail line with
                // fewer than three parts returns before this point and leaves the record open.
                record = null;
            }
            else {
                Date date = TimeUtils.parseFileName(tokens[0]);
                String[] latlng = tokens[1].split(",");
                // A malformed coordinate pair or numbers that don't parse add no record.
                if (latlng.length != 2) {
                    continue;
                }
                double latitude;
                double longitude;
                try {
                    latitude = Double.parseDouble(latlng[0]);
                    longitude = Double.parseDouble(latlng[1]);
                    record = new LocationRecordData(date, latitude, longitude, 0.0F, 0.0, "");
                    locations.add(record);
                } catch (NumberFormatException e) {
                }
            }
        }
        return locations;
    }
}
