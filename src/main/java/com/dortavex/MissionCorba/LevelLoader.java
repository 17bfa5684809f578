/*
 * Reads a level file from the application resources and turns its text into a rows-by-cols grid of
 * tile numbers. Numbers end at a space, a dash stands for one empty tile, and every other
 * character is skipped; cells the text never reaches stay 0.
 */
package com.dortavex.MissionCorba;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class LevelLoader {

    public final int[][] loadLevel(String levelPath, int cols, int rows) {
        try {
            System.out.println(" loadLevel "+levelPath);
            InputStream is = getClass().getResourceAsStream(levelPath);
            // Read to the end of the stream; any failure, including a missing resource, makes
            // the method return null.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
                bytes.write(b);
            }
            byte[] data = bytes.toByteArray();
            is.close();

            // Decodes with the platform default charset; the parser only looks at digits, spaces
            // and dashes, so plain ASCII files read the same everywhere.
            String levelData = new String(data);
            return parseLevel(levelData, cols, rows);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Fills cells left to right and row by row, stopping once all rows are full. A number is
     * stored only when a space follows it: with cols 2, the text 3 4 gives map[0][0] = 3 and drops
     * the trailing 4.
     */
    private static int[][] parseLevel(String data, int cols, int rows) {
        int[][] map = new int[rows][cols];
        // Start with every cell empty
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                map[i][j] = 0;
            }
        }

        int row = 0;
        int col = 0;
        StringBuffer numberBuff = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            char n = data.charAt(i);
            // Only digits and spaces take this branch; dashes are handled below, and all other
            // characters, line breaks included, are skipped without ending a number, so digits on
            // either side of a line break join into one number.
            if (data.charAt(i) >= '0' && data.charAt(i) <= '9' || n == ' ') {
               
                if (n == ' ') {
                    try {
                        if (numberBuff.length() > 0) {
                            int num = Integer.parseInt(numberBuff.toString());
                            map[row][col] = num;
                            numberBuff.delete(0, numberBuff.length());
                            if (num == 11) {
                                System.out.println("[" + row + "]" + "[" + col + "] = " + num);
                            }
                            col++;
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // The char minus 48 is the digit's int value 0 to 9, appended as decimal text,
                    // so the buffer holds the same digits as the file.
                    numberBuff.append(data.charAt(i) - 48);
                }
            } else if (data.charAt(i) == '-') {
                // Empty tile
                map[row][col] = 0;
                col++;
            }

            // Checked after every character, so a row wraps as soon as its last cell has been
            // written.
            if (col == cols) {
                row++;
                if (row == rows) {
                    return map;
                }
                col = 0;
            }
        }
        return map;
    }
}
