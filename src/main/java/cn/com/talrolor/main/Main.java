package cn.com.talrolor.main;

import cn.com.talrolor.dao.SpInfoCommonDAO;
import cn.com.talrolor.utils.DbUtil;

public class Main {

    /**
     * Entry point: configures the database pool, prints the sp settings it loads, then closes the pool.
     */
    public static void main( String[] args ) throws Exception {
   	    
        System.out.println("初始化");
        DbUtil.configure();
        try {
            SpInfoCommonDAO.getSpMaps().forEach(System.out::println);
            SpInfoCommonDAO.getAllApiSpInfos().forEach(System.out::println);
        } finally {
            DbUtil.shutdownDB();
        }
    }
    
}
