/*
 * Opens a workbook with the jxl library and walks each sheet's rows. Each row is logged as its
 * cells' text joined by tabs, and the cells whose text is not empty are counted. The workbook is
 * closed in finally, so the file is released even if reading a sheet or cell throws.
 */
package com.landicorp.test;

import com.landicorp.log.Logger2;

import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Reads an Excel (.xls) workbook and logs every cell, sheet by sheet and row by row.
 */
public class ExcelReader {
    private static final String TAG = "landi_tag_andcomlib_ExcelReader";

    /** Returns the number of non-empty cells read. */
    public int read(String filePath) throws BiffException, IOException {
        Workbook workbook = Workbook.getWorkbook(new File(filePath));
        int count = 0;
        try {
            for (Sheet sheet : workbook.getSheets()) {
                Logger2.log(TAG, "sheet:" + sheet.getName());
                for (int row = 0; row < sheet.getRows(); row++) {
                    StringBuilder line = new StringBuilder();
                    for (Cell cell : sheet.getRow(row)) {
                        String content = cell.getContents();
                        // Empty cells are logged as blank columns but not counted: a row of a,
                        // empty and b logs a, two tabs, b and a tab, and adds 2.
                        if (content.length() > 0) {
                            count++;
                        }
                        line.append(content).append('\t');
                    }
                    Logger2.log(TAG, "row " + row + ":" + line);
                }
            }
        } finally {
            workbook.close();
        }
        return count;
    }
}
