package draraDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ConfiguracionTipoVentaClasificacionTest {

	@Test
	void filtraPorTipoDeVenta() {
		// Sale type 3 may sell classification 10 (products 101, 102 and sub-classification 11
		// with product 111); sale type 5 has no configuration.
		Hashtable<String, String> clasif = new Hashtable<>(); clasif.put("10", "BEBIDAS");
		Hashtable<String, String> directos = new Hashtable<>(); directos.put("101", "AGUA"); directos.put("102", "REFRESCO"); directos.put("11", "JUGOS");
		Hashtable<String, String> todos = new Hashtable<>(directos); todos.put("111", "JUGO NARANJA");
		Hashtable conf = new Hashtable(); conf.put(3, clasif);
		Hashtable prod = new Hashtable(); prod.put(3, directos);
		Hashtable sub = new Hashtable(); sub.put(3, todos);
		ConfiguracionTipoVentaClasificacion c = new ConfiguracionTipoVentaClasificacion(conf, prod, sub);

		assertTrue(c.productoEnTipoVenta("10", 3));   // configured classification
		assertTrue(c.productoEnTipoVenta("11", 3));   // nested classification
		assertTrue(c.productoEnTipoVenta("111", 3));  // product of a nested classification
		assertFalse(c.productoEnTipoVenta("201", 3)); // outside the configuration
		assertTrue(c.productoEnTipoVenta("201", 5));  // type without configuration

		Hashtable busqueda = new Hashtable(); busqueda.put("101", "AGUA"); busqueda.put("201", "TACO");
		assertEquals(java.util.Set.of("101"), c.obtieneProductosTipoVenta(busqueda, 3).keySet());
		assertEquals(2, c.obtieneProductosTipoVenta(busqueda, 5).size());
	}
}
