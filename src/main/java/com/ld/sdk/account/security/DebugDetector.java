/*
 * Reads /proc/net/tcp and reports whether a socket entry with a zero remoteAddress field shares
 * its inode field with an entry whose remoteAddress is nonzero. hasLocalListener turns each data
 * row into a ConnectionEntry. It takes the inode of the first zero-remoteAddress entry, then scans
 * all entries for a nonzero-remoteAddress one with that inode. Any read or parse exception is
 * printed and yields false.
 */
package com.ld.sdk.account.security;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class DebugDetector
{
    private static String tracerPidKey = "TracerPid";

    public static boolean hasLocalListener() throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/tcp")), 1000);
            // skip the header line
            reader.readLine();
            ArrayList entries = new ArrayList();
            do {
                String line = reader.readLine();
                if (line == null)
                    break;
                // If a row begins with separators, split yields an empty first token, and parse
                // skips it by reading from index 1; a row with fewer than 15 tokens throws, and
                // the method returns false.
                entries.add(ConnectionEntry.parse(line.split("\\W+")));
            }
            while (true);
            reader.close();
            Iterator iterator = entries.iterator();
            int inode;
            do {
                if (iterator.hasNext()) {
                    ConnectionEntry entry = (ConnectionEntry)iterator.next();
                    if (entry.remoteAddress != 0L)
                        continue;
                    // Only the first zero-remoteAddress entry is used; later ones are ignored.
                    inode = entry.inode;
                    break;
                }
                // -1 marks that no entry qualified, which skips the match scan and leads to the
                // final false.
                inode = -1;
                break;
            }
            while (true);
            if (inode != -1) {
                Iterator matchIterator = entries.iterator();
                boolean found = false;
                while (matchIterator.hasNext()) {
                    ConnectionEntry match = (ConnectionEntry)matchIterator.next();
                    // The scan does not stop at the first match; found only records whether at
                    // least one entry matched.
                    if ((match.remoteAddress == 0L) || (match.inode != inode))
                        continue;
                    found = true;
                }
                return found;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return false;
    }

    public static class ConnectionEntry {
        public int slot;
        public long remoteAddress;
        public int inode;

        /**
         * Takes tokens 1 to 14 but keeps only the first three; tokens from index 15 on are
         * ignored.
         */
        static ConnectionEntry parse(String[] columns) { return new ConnectionEntry(columns[1], columns[2], columns[3], columns[4], columns[5], columns[6], columns[7], columns[8], columns[9], columns[10], columns[11], columns[12], columns[13], columns[14]); }

        public ConnectionEntry(String slot, String remoteAddress, String inode, String column4, String column5, String column6, String column7, String column8, String column9, String column10, String column11, String column12, String column13, String column14)
        {
            // Each kept token is read as hexadecimal, e.g. "1F90" becomes 8080 and "00000000"
            // becomes 0; a non-hex token throws NumberFormatException.
            this.slot = Integer.parseInt(slot, 16);
            this.remoteAddress = Long.parseLong(remoteAddress, 16);
            this.inode = Integer.parseInt(inode, 16);
        }
    }
}
